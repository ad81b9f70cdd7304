package com.dc.js200.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

/**
 * Binding with a title, a subtitle, a progress bar and two value texts, all required. It has no
 * inflate methods.
 */
public final class NewVersionSingleBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final TextView firstValueText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView secondValueText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * The parameter order is title, subtitle, progressBar, first, second. Four are TextViews, so
   * swapping them still compiles and binds the wrong views.
   */
  public NewVersionSingleBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull ProgressBar progressBar, @NonNull TextView firstValueText,
      @NonNull TextView secondValueText) {
    this.rootView = rootView;
    this.firstValueText = firstValueText;
    this.progressBar = progressBar;
    this.secondValueText = secondValueText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static NewVersionSingleBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported below.
    int id;
    missingId: {
      // The lookup order decides which id is reported when several are missing; the first absent
      // one wins.
      id = R.id.u2;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.v2;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.G2;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.T3;
      TextView firstValueText = ViewBindings.findChildViewById(rootView, id);
      if (firstValueText == null) {
        break missingId;
      }

      id = R.id.U3;
      TextView secondValueText = ViewBindings.findChildViewById(rootView, id);
      if (secondValueText == null) {
        break missingId;
      }

      // ClassCastException follows if the root is not a LinearLayoutCompat.
      return new NewVersionSingleBinding((LinearLayoutCompat) rootView, titleText, subtitleText,
          progressBar, firstValueText, secondValueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
