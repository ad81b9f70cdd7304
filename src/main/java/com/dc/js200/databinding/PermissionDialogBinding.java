/*
 * Exposes a CardView through getRoot, which returns the public rootView field unchanged, null
 * until a caller sets it.
 */
package com.dc.js200.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class PermissionDialogBinding implements ViewBinding {
  public CardView rootView;

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }
}
