/*
 * Turns the activity_add_no layout into a binding that exposes its LinearLayout root and six child
 * views: a refresh image, a device list, a text input, a scan image and two text buttons. inflate
 * creates the tree and passes it to bind, which looks up each child by id in declaration order and
 * throws a NullPointerException naming the first id it cannot find. Callers either inflate a new
 * tree or bind an existing one; in both cases a returned binding has every field set.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

/**
 * Binding for R.layout.activity_add_no (AddNoActivity). The click views are looked up under the ids
 * AddNoActivity.onClick compares: refreshIv Q2, imageView2 (QR scan) a3, textView1 (serial guide)
 * b3, textView2 (next) w2.
 */
public final class ActivityAddNoBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the tree's outer view to LinearLayout, so another root class
   * fails with a ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Found under R.id.Q2, the first id checked.
   */
  @NonNull
  public final ImageView refreshIv;

  /**
   * Only located here; this class sets no adapter on it.
   */
  @NonNull
  public final RecyclerView equipRv;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  /**
   * Stores the views as given; it performs no lookup or null check of its own.
   */
  public ActivityAddNoBinding(@NonNull LinearLayout rootView, @NonNull ImageView refreshIv, @NonNull RecyclerView equipRv, @NonNull EditText editText, @NonNull ImageView imageView2, @NonNull TextView textView1, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.refreshIv = refreshIv;
    this.equipRv = equipRv;
    this.editText = editText;
    this.imageView2 = imageView2;
    this.textView1 = textView1;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddNoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddNoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but attachToRoot is false; attaching happens through
    // addView only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_add_no, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddNoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported below.
    int id;
    missingId: {
      // id is updated before every lookup so that a break leaves it set to the missing view's id.
      id = R.id.Q2;
      ImageView refreshIv = ViewBindings.findChildViewById(rootView, id);
      if (refreshIv == null) {
        break missingId;
      }

      id = R.id.equipRv;
      RecyclerView equipRv = ViewBindings.findChildViewById(rootView, id);
      if (equipRv == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.a3;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.b3;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.w2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // Reached only when all six lookups have found a view.
      return new ActivityAddNoBinding((LinearLayout) rootView, refreshIv, equipRv, editText, imageView2, textView1, textView2);
    }
    // Converts the failing id to its resource name for the message; for example, a tree lacking
    // R.id.w2 reports that entry after the five earlier checks succeed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
