/*
 * Gives typed access to the views of R.layout.fragment_device. Both inflate overloads build the
 * layout from the resource and pass its root to bind. bind searches for eight child views by ID in
 * a fixed order. It returns a binding only when every one of them is found; the first missing ID
 * ends the search with an exception naming it. The empty_view child is wrapped in its own
 * EmptyDeviceBinding, so its inner views are reached through emptyView rather than directly.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;
import com.dc.js200.util.textview.CenterTextView;

public final class FragmentDeviceBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CenterTextView centerText;

  @NonNull
  public final LinearLayoutCompat listHeader;

  @NonNull
  public final LinearLayoutCompat deviceLayout;

  @NonNull
  public final RecyclerView deviceRv;

  @NonNull
  public final EmptyDeviceBinding emptyView;

  @NonNull
  public final LinearLayoutCompat footerLayout;

  @NonNull
  public final TextView titleText;

  /**
   * Holds the RelativeLayout found under R.id.bar_layout; the field name does not match that ID.
   */
  @NonNull
  public final RelativeLayout container;

  public FragmentDeviceBinding(@NonNull FrameLayout rootView, @NonNull CenterTextView centerText,
      @NonNull LinearLayoutCompat listHeader, @NonNull LinearLayoutCompat deviceLayout,
      @NonNull RecyclerView deviceRv,
      @NonNull EmptyDeviceBinding emptyView, @NonNull LinearLayoutCompat footerLayout,
      @NonNull TextView titleText, @NonNull RelativeLayout container) {
    this.rootView = rootView;
    this.centerText = centerText;
    this.listHeader = listHeader;
    this.deviceLayout = deviceLayout;
    this.deviceRv = deviceRv;
    this.emptyView = emptyView;
    this.footerLayout = footerLayout;
    this.titleText = titleText;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the returned root is free-standing, and the caller must
    // add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so parent serves only to build the root's layout params, and the
    // returned View is the layout root itself rather than parent. Attaching is then done by hand,
    // which means a caller passing true must also pass a non-null parent.
    View root = inflater.inflate(R.layout.fragment_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below.
    int id;
    // Each step writes the ID to id before searching, so a break leaves id naming the absent view.
    // For example, if center_text is found but list_header is not, id holds R.id.list_header when
    // the block is left.
    missingId: {
      id = R.id.center_text;
      CenterTextView centerText = ViewBindings.findChildViewById(rootView, id);
      if (centerText == null) {
        break missingId;
      }

      id = R.id.list_header;
      LinearLayoutCompat listHeader = ViewBindings.findChildViewById(rootView, id);
      if (listHeader == null) {
        break missingId;
      }

      id = R.id.device_layout;
      LinearLayoutCompat deviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceLayout == null) {
        break missingId;
      }

      id = R.id.device_rv;
      RecyclerView deviceRv = ViewBindings.findChildViewById(rootView, id);
      if (deviceRv == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      EmptyDeviceBinding binding_emptyView = EmptyDeviceBinding.bind(emptyView);

      id = R.id.footer_layout;
      LinearLayoutCompat footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.bar_layout;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root is cast only after all eight children are found, so a root of another type fails
      // here with ClassCastException instead of the missing-view message.
      return new FragmentDeviceBinding((FrameLayout) rootView, centerText, listHeader, deviceLayout, deviceRv,
          binding_emptyView, footerLayout, titleText, container);
    }
    // Maps the numeric ID to its package:type/entry resource name so the message shows the layout
    // ID instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
