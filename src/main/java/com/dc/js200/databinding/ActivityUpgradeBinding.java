/*
 * Binds the upgrade screen: a FrameLayout root, a frame found under it, and three included panels.
 * inflate builds the layout and passes the root to bind. bind looks up each view by ID in turn.
 * Each panel's view is wrapped in that panel's own binding before the next lookup. The first
 * absent ID stops bind with a NullPointerException naming it.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

/**
 * Binds activity_upgrade: a frame holding the no-device, current-version and new-version panels; the
 * screen brings the one to show to the front.
 */
public final class ActivityUpgradeBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * This is found as a descendant of the root, so it must carry the frame_layout ID, and it is a
   * different object from rootView.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final NoDeviceLayoutBinding noDeviceBinding;

  @NonNull
  public final LastVersionSingleBinding lastVersionBinding;

  @NonNull
  public final NewVersionSingleBinding newVersionBinding;

  public ActivityUpgradeBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frameLayout, @NonNull NoDeviceLayoutBinding noDeviceBinding, @NonNull LastVersionSingleBinding lastVersionBinding, @NonNull NewVersionSingleBinding newVersionBinding) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.noDeviceBinding = noDeviceBinding;
    this.lastVersionBinding = lastVersionBinding;
    this.newVersionBinding = newVersionBinding;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. attachToParent true requires a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.activity_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpgradeBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below.
    int id;
    // id always holds the ID of the current lookup, so a break leads to the error below with the
    // right name.
    missingId: {
      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.no_device;
      View noDeviceBindingRoot = ViewBindings.findChildViewById(rootView, id);
      if (noDeviceBindingRoot == null) {
        break missingId;
      }
      // The include ID resolves to the panel's root view, and the child binding then resolves that
      // panel's own views. Any exception it throws reaches the caller unchanged, and the lookups
      // after it do not run.
      NoDeviceLayoutBinding binding_noDeviceBinding = NoDeviceLayoutBinding.bind(noDeviceBindingRoot);

      id = R.id.last_version;
      View lastVersionBindingRoot = ViewBindings.findChildViewById(rootView, id);
      if (lastVersionBindingRoot == null) {
        break missingId;
      }
      LastVersionSingleBinding binding_lastVersionBinding = LastVersionSingleBinding.bind(lastVersionBindingRoot);

      id = R.id.new_version;
      View newVersionBindingRoot = ViewBindings.findChildViewById(rootView, id);
      if (newVersionBindingRoot == null) {
        break missingId;
      }
      NewVersionSingleBinding binding_newVersionBinding = NewVersionSingleBinding.bind(newVersionBindingRoot);

      // The root is cast to FrameLayout. A different root type fails here with ClassCastException,
      // after all four lookups have passed.
      return new ActivityUpgradeBinding((FrameLayout) rootView, frameLayout, binding_noDeviceBinding, binding_lastVersionBinding, binding_newVersionBinding);
    }
    // The numeric ID is turned into its resource name, so the message says which declared view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
