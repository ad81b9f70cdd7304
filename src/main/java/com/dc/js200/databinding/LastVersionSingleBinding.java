/*
 * Binds an existing LinearLayoutCompat view to its two TextView children; there is no inflate
 * here, so callers must hand an already built view to bind.
 */
package com.dc.js200.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

public final class LastVersionSingleBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final TextView lastVersionTip;

  @NonNull
  public final TextView lastVersion;

  public LastVersionSingleBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView lastVersionTip, @NonNull TextView lastVersion) {
    this.rootView = rootView;
    this.lastVersionTip = lastVersionTip;
    this.lastVersion = lastVersion;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LastVersionSingleBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported below.
    int id;
    // Lookups run e2 then g2; if both are missing only e2 is reported, since the first null breaks
    // out before g2 is tried.
    missingId: {
      id = R.id.e2;
      TextView lastVersionTip = ViewBindings.findChildViewById(rootView, id);
      if (lastVersionTip == null) {
        break missingId;
      }

      id = R.id.g2;
      TextView lastVersion = ViewBindings.findChildViewById(rootView, id);
      if (lastVersion == null) {
        break missingId;
      }

      // The passed view itself must be a LinearLayoutCompat, or this cast throws a
      // ClassCastException.
      return new LastVersionSingleBinding((LinearLayoutCompat) rootView, lastVersionTip, lastVersion);
    }
    // id still holds the failed lookup's id, which getResourceName turns into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
