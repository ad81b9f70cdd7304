/*
 * Gives the month picker typed access to the views of dialog_month. The inflate overloads build
 * the tree and pass its root to bind. bind resolves four required children in order and throws on
 * the first that is absent, naming its resource. The root is cast to LinearLayoutCompat. It shares
 * the ids h2, S2 and rv with dialog_day, so both dialogs can match clicks the same way.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

/**
 * Binds dialog_month: previous year, the year, next year and the month grid.
 */
public final class DialogMonthBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Bound from id h2, the same id DayDialog matches for its previous arrow.
   */
  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final TextView year;

  /**
   * Bound from id S2, the id used for the forward arrow in dialog_day too.
   */
  @NonNull
  public final ImageView right;

  /**
   * Bound from id rv, the same id as dialog_day's grid; each lookup is scoped to its own root, so
   * the two do not collide.
   */
  @NonNull
  public final RecyclerView rv;

  public DialogMonthBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView leftIcon, @NonNull TextView year, @NonNull ImageView right, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.leftIcon = leftIcon;
    this.year = year;
    this.right = right;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMonthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root to parent only on request; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_month, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMonthBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.h2;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.year;
      TextView year = ViewBindings.findChildViewById(rootView, id);
      if (year == null) {
        break missingId;
      }

      id = R.id.S2;
      ImageView right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayoutCompat.
      return new DialogMonthBinding((LinearLayoutCompat) rootView, leftIcon, year, right, rv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
