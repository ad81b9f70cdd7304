/*
 * Turns the activity_export layout into a binding holding its LinearLayoutCompat root, a month
 * text view, a device RecyclerView and an export button. inflate builds the tree and passes it to
 * bind, which finds the three children by id in order and throws a NullPointerException naming the
 * first missing one. A returned binding therefore always has all three fields set.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

/**
 * Binds activity_export: the month, the device list and the export button.
 */
public final class ActivityExportBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the outer view to LinearLayoutCompat.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final TextView monthText;

  /**
   * Only located here; no adapter or layout manager is set by this class.
   */
  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final TextView exportButton;

  /**
   * Assigns the views as given, with no checks.
   */
  public ActivityExportBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView monthText, @NonNull RecyclerView deviceList, @NonNull TextView exportButton) {
    this.rootView = rootView;
    this.monthText = monthText;
    this.deviceList = deviceList;
    this.exportButton = exportButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExportBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so no parent layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false; attaching goes through addView and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_export, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExportBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below.
    int id;
    missingId: {
      // monthText is found under R.id.W0 and exportButton under R.id.v1, while deviceList keeps an
      // id matching its name.
      id = R.id.W0;
      TextView monthText = ViewBindings.findChildViewById(rootView, id);
      if (monthText == null) {
        break missingId;
      }

      id = R.id.device_list;
      RecyclerView deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.v1;
      TextView exportButton = ViewBindings.findChildViewById(rootView, id);
      if (exportButton == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed.
      return new ActivityExportBinding((LinearLayoutCompat) rootView, monthText, deviceList, exportButton);
    }
    // For example, a tree lacking R.id.device_list reports that entry even if R.id.v1 is missing
    // too, since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
