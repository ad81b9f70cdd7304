/*
 * Wraps the help page layout, whose only referenced view is its ScrollView root. inflate builds
 * the layout, and bind checks the root and casts it, with no child lookups.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dc.js200.R;

/**
 * Binds activity_history_des, a static help page.
 */
public final class ActivityHistoryDesBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  public ActivityHistoryDesBinding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistoryDesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryDesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens through addView when asked,
    // and that needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_history_des, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryDesBinding bind(@NonNull View rootView) {
    // This null check is explicit because there is no child lookup that would fail first. A root
    // that is not a ScrollView fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityHistoryDesBinding((ScrollView) rootView);
  }
}
