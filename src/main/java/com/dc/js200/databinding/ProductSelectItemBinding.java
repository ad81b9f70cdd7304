/*
 * Exposes a ConstraintLayout through getRoot, which returns the public rootView field unchanged;
 * it stays null until a caller assigns it.
 */
package com.dc.js200.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ProductSelectItemBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
