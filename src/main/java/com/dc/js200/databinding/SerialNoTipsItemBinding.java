/*
 * Exposes a LinearLayoutCompat through getRoot, which returns the public rootView field unchanged;
 * it stays null until a caller assigns it.
 */
package com.dc.js200.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

public final class SerialNoTipsItemBinding implements ViewBinding {
  public LinearLayoutCompat rootView;

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }
}
