/*
 * Connects layout h0, whose root is a LinearLayoutCompat, to one TextView, tipText. inflate
 * creates the view and hands it to bind; bind looks up D1 under that root and either builds the
 * binding or throws a NullPointerException carrying the resource name of D1.
 * PermissionBluetoothTipsBinding uses the same id with layout f0, each lookup confined to its own
 * root.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

public final class PermissionLocationTipsBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final TextView tipText;

  public PermissionLocationTipsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView tipText) {
    this.rootView = rootView;
    this.tipText = tipText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionLocationTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionLocationTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated view because attachToRoot is false.
    View root = inflater.inflate(R.layout.h0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionLocationTipsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported below.
    int id;
    missingId: {
      id = R.id.D1;
      TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      // The cast throws a ClassCastException unless the root is a LinearLayoutCompat.
      return new PermissionLocationTipsBinding((LinearLayoutCompat) rootView, tipText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
