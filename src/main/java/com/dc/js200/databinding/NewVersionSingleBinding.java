/*
 * Binds an existing LinearLayoutCompat view to five children: four TextViews and a ProgressBar.
 * Only bind creates instances, and it does so only after every child has been found in the order
 * u2, v2, progressBar, T3, U3; the first missing one stops the search and is named in the thrown
 * NullPointerException.
 */
package com.dc.js200.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

public final class NewVersionSingleBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final TextView upgrade;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView upgradeTip;

  @NonNull
  public final TextView newLastVersion;

  @NonNull
  public final TextView newVersion;

  /**
   * Parameter order differs from field declaration order; callers must pass newVersion,
   * newLastVersion, progressBar, upgrade, upgradeTip as bind does, since swapping two TextView
   * arguments still compiles.
   */
  public NewVersionSingleBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView newVersion, @NonNull TextView newLastVersion,
      @NonNull ProgressBar progressBar, @NonNull TextView upgrade,
      @NonNull TextView upgradeTip) {
    this.rootView = rootView;
    this.upgrade = upgrade;
    this.progressBar = progressBar;
    this.upgradeTip = upgradeTip;
    this.newLastVersion = newLastVersion;
    this.newVersion = newVersion;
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
      id = R.id.u2;
      TextView newVersion = ViewBindings.findChildViewById(rootView, id);
      if (newVersion == null) {
        break missingId;
      }

      id = R.id.v2;
      TextView newLastVersion = ViewBindings.findChildViewById(rootView, id);
      if (newLastVersion == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.T3;
      TextView upgrade = ViewBindings.findChildViewById(rootView, id);
      if (upgrade == null) {
        break missingId;
      }

      id = R.id.U3;
      TextView upgradeTip = ViewBindings.findChildViewById(rootView, id);
      if (upgradeTip == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, not the order in which the fields are declared.
      return new NewVersionSingleBinding((LinearLayoutCompat) rootView, newVersion, newLastVersion,
          progressBar, upgrade, upgradeTip);
    }
    // For example, if u2 and v2 are found but progressBar is not, id holds R.id.progressBar and
    // the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
