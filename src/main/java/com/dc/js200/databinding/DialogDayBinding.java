/*
 * Gives DayDialog typed access to the views of the dialog_day layout. Either inflate overload
 * builds the tree and passes its root to bind. bind resolves six required children in order and
 * throws on the first that is absent, naming its resource. The root is cast to LinearLayoutCompat,
 * so the layout's top element must be that type. DayDialog then fills week and rv at runtime and
 * wires clicks on leftIcon, right and latest.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

/**
 * Binds dialog_day: previous month, the month, next month, the week day names, the day grid and the
 * "latest" choice.
 */
public final class DialogDayBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Bound from id h2; DayDialog.onClick matches this view by R.id.h2, so renaming the id means
   * changing both places.
   */
  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final TextView title;

  /**
   * Bound from id S2, which DayDialog.onClick uses to page forward.
   */
  @NonNull
  public final ImageView right;

  /**
   * DayDialog adds one weighted TextView per week day to this row at runtime.
   */
  @NonNull
  public final LinearLayout week;

  /**
   * DayDialog gives it a 7-column GridLayoutManager, one column per week day.
   */
  @NonNull
  public final RecyclerView rv;

  /**
   * DayDialog sets its visibility and selected state in setDate.
   */
  @NonNull
  public final TextView latest;

  public DialogDayBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView leftIcon, @NonNull TextView title, @NonNull ImageView right, @NonNull LinearLayout week, @NonNull RecyclerView rv, @NonNull TextView latest) {
    this.rootView = rootView;
    this.leftIcon = leftIcon;
    this.title = title;
    this.right = right;
    this.week = week;
    this.rv = rv;
    this.latest = latest;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root to parent itself only on request; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDayBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.h2;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.S2;
      ImageView right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }

      id = R.id.week;
      LinearLayout week = ViewBindings.findChildViewById(rootView, id);
      if (week == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.latest;
      TextView latest = ViewBindings.findChildViewById(rootView, id);
      if (latest == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayoutCompat.
      return new DialogDayBinding((LinearLayoutCompat) rootView, leftIcon, title, right, week, rv, latest);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
