/*
 * Turns the activity_code layout into a binding holding its FrameLayout root, a camera
 * PreviewView, a toolbar row with a text view, and a flashlight image. inflate builds the tree and
 * passes it to bind, which resolves the four children by id in order and throws a
 * NullPointerException naming the first one missing. The binding only exposes the views; it starts
 * no camera and attaches no listeners.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

/**
 * Binding for R.layout.activity_code (CodeActivity): camera preview, top bar with the back text,
 * flashlight toggle.
 */
public final class ActivityCodeBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the layout's outer view to FrameLayout, so another root class
   * fails with a ClassCastException.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * A CameraX preview surface; this class only locates it, it binds no camera to it.
   */
  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final LinearLayout toolbar;

  /**
   * Looked up under R.id.textView after the toolbar, though this class does not check that it sits
   * inside the toolbar.
   */
  @NonNull
  public final TextView textView;

  @NonNull
  public final ImageView ivFlashlight;

  /**
   * Stores the views unchanged; no lookups happen here.
   */
  public ActivityCodeBinding(@NonNull FrameLayout rootView, @NonNull PreviewView previewView, @NonNull LinearLayout toolbar, @NonNull TextView textView, @NonNull ImageView ivFlashlight) {
    this.rootView = rootView;
    this.previewView = previewView;
    this.toolbar = toolbar;
    this.textView = textView;
    this.ivFlashlight = ivFlashlight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; attaching, when asked, is done with addView and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCodeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported below.
    int id;
    missingId: {
      // id is set before each lookup so that the error below names the missing view.
      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.ivFlashlight;
      ImageView ivFlashlight = ViewBindings.findChildViewById(rootView, id);
      if (ivFlashlight == null) {
        break missingId;
      }

      // Reached only when all four children were found.
      return new ActivityCodeBinding((FrameLayout) rootView, previewView, toolbar, textView, ivFlashlight);
    }
    // For example, a tree lacking R.id.ivFlashlight reports that entry, since the three earlier
    // lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
