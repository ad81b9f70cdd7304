/*
 * Turns the activity_add_device layout into a binding object holding its ScrollView root and
 * sixteen child views. inflate builds the tree and passes it to bind, which resolves each child by
 * id in a fixed order and creates the binding only when all sixteen exist; otherwise it throws
 * naming the first missing id. Many field names differ from the ids they are found under, so the
 * R.id constants in bind, not the field names, are what click handlers must compare against. The
 * fields are public and final, so holders read them directly and they keep pointing at the same
 * views for the binding's life.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

/**
 * Binding for R.layout.activity_add_device (AddDeviceActivity). The click views are looked up
 * under the ids AddDeviceActivity.onClick compares: battery types textView8 S3 (1), textView4 O3
 * (2), textView6 Q3 (3), textView7 R3 (4), textView5 P3 (5); reset textView1 R2; save textView2 r3;
 * radioButton1 R0.
 */
public final class ActivityAddDeviceBinding implements ViewBinding {
  /**
   * The layout's outer view, returned by getRoot; bind casts to ScrollView, so a different outer
   * view class fails with a ClassCastException.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView3;

  /**
   * editText2 is declared, looked up and passed to the constructor before editText1; since both
   * are EditText, swapping the two arguments compiles and silently swaps the fields.
   */
  @NonNull
  public final EditText editText2;

  @NonNull
  public final EditText editText1;

  /**
   * The five battery-type views come in the order textView8, textView4, textView6, textView7,
   * textView5 in the fields, the lookups and the constructor; all are TextView, so a misordered
   * argument would bind the wrong view without any error.
   */
  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView5;

  /**
   * Looked up on its own; this class reads no checked state from it and sets no listener.
   */
  @NonNull
  public final RadioGroup radioGroup;

  /**
   * radioButton1 is found under R.id.R0, while radioButton2 uses an id matching its field name.
   */
  @NonNull
  public final RadioButton radioButton1;

  @NonNull
  public final RadioButton radioButton2;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final TextView textView1;

  /**
   * This class only finds the RecyclerView; it sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textView2;

  /**
   * Assigns views in the same order bind looks them up; no checks happen here.
   */
  public ActivityAddDeviceBinding(@NonNull ScrollView rootView, @NonNull ImageView imageView, @NonNull TextView textView3, @NonNull EditText editText2, @NonNull EditText editText1, @NonNull TextView textView8, @NonNull TextView textView4, @NonNull TextView textView6, @NonNull TextView textView7, @NonNull TextView textView5, @NonNull RadioGroup radioGroup, @NonNull RadioButton radioButton1, @NonNull RadioButton radioButton2, @NonNull LinearLayout containerLayout, @NonNull TextView textView1, @NonNull RecyclerView recyclerView, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.textView3 = textView3;
    this.editText2 = editText2;
    this.editText1 = editText1;
    this.textView8 = textView8;
    this.textView4 = textView4;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView5 = textView5;
    this.radioGroup = radioGroup;
    this.radioButton1 = radioButton1;
    this.radioButton2 = radioButton2;
    this.containerLayout = containerLayout;
    this.textView1 = textView1;
    this.recyclerView = recyclerView;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate always returns the layout's own root; when
    // attachToParent is true it is added with addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_add_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddDeviceBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported below.
    int id;
    missingId: {
      // Lookup order decides the error when several views are missing: only the first one in this
      // sequence, starting with imageView, is reported.
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.editText2;
      EditText editText2 = ViewBindings.findChildViewById(rootView, id);
      if (editText2 == null) {
        break missingId;
      }

      id = R.id.editText1;
      EditText editText1 = ViewBindings.findChildViewById(rootView, id);
      if (editText1 == null) {
        break missingId;
      }

      id = R.id.S3;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.O3;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.Q3;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.R3;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.P3;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.R0;
      RadioButton radioButton1 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton1 == null) {
        break missingId;
      }

      id = R.id.radioButton2;
      RadioButton radioButton2 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton2 == null) {
        break missingId;
      }

      id = R.id.containerLayout;
      LinearLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.R2;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.r3;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed, so every constructor argument is non-null
      // here.
      return new ActivityAddDeviceBinding((ScrollView) rootView, imageView, textView3, editText2, editText1, textView8, textView4, textView6, textView7, textView5, radioGroup, radioButton1, radioButton2, containerLayout, textView1, recyclerView, textView2);
    }
    // id still holds the failing lookup; for example, a tree missing both R.id.radioGroup and
    // R.id.recyclerView reports only radioGroup, which is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
