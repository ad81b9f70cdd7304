/*
 * Wraps a LinearLayoutCompat with no named children, so bind only checks for null and casts; there
 * is no inflate, so the view must already exist.
 */
package com.dc.js200.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

public final class NoDeviceLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  public NoDeviceLayoutBinding(@NonNull LinearLayoutCompat rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static NoDeviceLayoutBinding bind(@NonNull View rootView) {
    // Without this check a null would pass the cast and produce a binding whose root is null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new NoDeviceLayoutBinding((LinearLayoutCompat) rootView);
  }
}
