/*
 * Exposes a LinearLayout through getRoot, which returns the public rootView field unchanged, null
 * until a caller sets it.
 */
package com.dc.js200.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class RealWidgetBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
