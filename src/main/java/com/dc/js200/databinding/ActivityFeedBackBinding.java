/*
 * Turns the activity_feed_back layout into a binding holding its ScrollView root, four radio
 * options, two text inputs, a RecyclerView and a submit text view. inflate builds the tree and
 * passes it to bind, which resolves the eight children by id in declaration order and returns the
 * binding only if every one exists. A missing id ends in a NullPointerException naming it, so a
 * returned binding never holds null views. Handling the choice, text and pictures is left to
 * whoever holds the binding.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

/**
 * Binds activity_feed_back: the four feedback types, the feedback text, the picture strip, the e-mail
 * and the submit button.
 */
public final class ActivityFeedBackBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the outer view to ScrollView, so another root class fails with
   * a ClassCastException.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * The four options use ids J2, K2, L2 and M2 in that order; all are RadioButton, so misordered
   * constructor arguments compile but bind the wrong option.
   */
  @NonNull
  public final RadioButton option1;

  @NonNull
  public final RadioButton option2;

  @NonNull
  public final RadioButton option3;

  @NonNull
  public final RadioButton option4;

  /**
   * One of two EditText fields: editContent is found under R.id.m1 and contentEdit under
   * R.id.content_edit, and the constructor takes editContent first.
   */
  @NonNull
  public final EditText editContent;

  /**
   * Only located here; this class sets no adapter on it.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EditText contentEdit;

  /**
   * Found under R.id.q3, the last id bind checks.
   */
  @NonNull
  public final TextView textView;

  /**
   * Stores the views in bind's lookup order without checking them.
   */
  public ActivityFeedBackBinding(@NonNull ScrollView rootView, @NonNull RadioButton option1, @NonNull RadioButton option2, @NonNull RadioButton option3, @NonNull RadioButton option4, @NonNull EditText editContent, @NonNull RecyclerView recyclerView, @NonNull EditText contentEdit, @NonNull TextView textView) {
    this.rootView = rootView;
    this.option1 = option1;
    this.option2 = option2;
    this.option3 = option3;
    this.option4 = option4;
    this.editContent = editContent;
    this.recyclerView = recyclerView;
    this.contentEdit = contentEdit;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; when attachToParent is true the root is added by addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_feed_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedBackBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below.
    int id;
    missingId: {
      // id changes before every lookup so a break leaves the missing view's id in it.
      id = R.id.J2;
      RadioButton option1 = ViewBindings.findChildViewById(rootView, id);
      if (option1 == null) {
        break missingId;
      }

      id = R.id.K2;
      RadioButton option2 = ViewBindings.findChildViewById(rootView, id);
      if (option2 == null) {
        break missingId;
      }

      id = R.id.L2;
      RadioButton option3 = ViewBindings.findChildViewById(rootView, id);
      if (option3 == null) {
        break missingId;
      }

      id = R.id.M2;
      RadioButton option4 = ViewBindings.findChildViewById(rootView, id);
      if (option4 == null) {
        break missingId;
      }

      id = R.id.m1;
      EditText editContent = ViewBindings.findChildViewById(rootView, id);
      if (editContent == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.content_edit;
      EditText contentEdit = ViewBindings.findChildViewById(rootView, id);
      if (contentEdit == null) {
        break missingId;
      }

      id = R.id.q3;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed.
      return new ActivityFeedBackBinding((ScrollView) rootView, option1, option2, option3, option4, editContent, recyclerView, contentEdit, textView);
    }
    // For example, a tree lacking R.id.content_edit reports that entry after the six earlier
    // checks pass, and the submit view is not checked at all.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
