/*
 * Exposes a CardView through getRoot, which returns the public rootView field as it stands, null
 * until a caller assigns it.
 */
package com.dc.js200.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class HistoryDataPopItemBinding implements ViewBinding {
  public CardView rootView;

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }
}
