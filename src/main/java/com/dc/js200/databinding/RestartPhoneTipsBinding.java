/*
 * Ties layout n0, a CardView root, to tipText and titleText. inflate builds the view and hands it
 * to bind, which looks up C2 then v3 and returns a binding only if both are present; otherwise it
 * throws a NullPointerException naming the first one missing.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

public final class RestartPhoneTipsBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final TextView titleText;

  /**
   * tipText comes before titleText here; both are TextViews, so swapping them still compiles and
   * callers must keep this order as bind does.
   */
  public RestartPhoneTipsBinding(@NonNull CardView rootView, @NonNull TextView tipText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.tipText = tipText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RestartPhoneTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RestartPhoneTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.n0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RestartPhoneTipsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported below.
    int id;
    missingId: {
      // C2 supplies tipText in this layout, and v3 below supplies titleText.
      id = R.id.C2;
      TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.v3;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new RestartPhoneTipsBinding((CardView) rootView, tipText, titleText);
    }
    // id holds C2 or v3, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
