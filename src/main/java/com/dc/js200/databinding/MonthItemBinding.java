/*
 * Exposes a FrameLayout through getRoot, which returns the public rootView field unchanged, null
 * until a caller sets it.
 */
package com.dc.js200.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MonthItemBinding implements ViewBinding {
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
