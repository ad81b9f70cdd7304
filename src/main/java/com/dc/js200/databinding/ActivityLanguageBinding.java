/*
 * Exposes the language screen's root and three views under it. inflate builds the layout and
 * passes it to bind. bind finds titleImageView, textView and recycler, in that order, below the
 * root. The first one that is absent ends bind with a NullPointerException carrying its resource
 * name, so a returned binding has all four references set.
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
 * Binds activity_language: back, confirm and the language list.
 */
public final class ActivityLanguageBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView titleImageView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final RecyclerView recycler;

  public ActivityLanguageBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView titleImageView, @NonNull TextView textView, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.titleImageView = titleImageView;
    this.textView = textView;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created with the parent's layout params but not attached. When attachToParent is
    // true, the parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below.
    int id;
    // A break leaves id at the value just tried. For example, if recycler is absent, id is
    // R.id.recycler and the two views before it were found.
    missingId: {
      id = R.id.R;
      ImageView titleImageView = ViewBindings.findChildViewById(rootView, id);
      if (titleImageView == null) {
        break missingId;
      }

      id = R.id.Z2;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The root is cast, not looked up. A layout whose root is some other type fails here with
      // ClassCastException.
      return new ActivityLanguageBinding((LinearLayoutCompat) rootView, titleImageView, textView, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
