/*
 * Turns the activity_about layout into typed view references. Both inflate overloads build the
 * view tree and hand it to bind, which looks up seven child views by id and stores them, with the
 * LinearLayoutCompat root, in public final fields. A caller may instead call bind on a tree it
 * already has; either way the same checks run. A layout missing one of the ids therefore fails at
 * once with a NullPointerException naming that id, and no binding with null fields is ever
 * returned.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

/**
 * Binds activity_about: logo (triple tap shares logs), version (tap shows the build time), build info
 * (tap copies), and the privacy, terms, FAQ and feedback rows.
 */
public final class ActivityAboutBinding implements ViewBinding {
  /**
   * Outer view of the layout, returned by getRoot; bind casts the root to this type, so a layout
   * whose outer view is another class fails with a ClassCastException.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Found under R.id.W3, the first id bind checks, so this is the view reported when the tree
   * holds none of the seven ids.
   */
  @NonNull
  public final ImageView buildTimeItem;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final TextView buildInfoText;

  @NonNull
  public final TextView privacyItem;

  @NonNull
  public final TextView termsItem;

  @NonNull
  public final TextView faqItem;

  @NonNull
  public final TextView feedbackItem;

  /**
   * Only stores the views it is given; presence is checked in bind, so code calling this
   * constructor directly must supply non-null views itself.
   */
  public ActivityAboutBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView buildTimeItem, @NonNull TextView versionText, @NonNull TextView buildInfoText, @NonNull TextView privacyItem, @NonNull TextView termsItem, @NonNull TextView faqItem, @NonNull TextView feedbackItem) {
    this.rootView = rootView;
    this.buildTimeItem = buildTimeItem;
    this.versionText = versionText;
    this.buildInfoText = buildInfoText;
    this.privacyItem = privacyItem;
    this.termsItem = termsItem;
    this.faqItem = faqItem;
    this.feedbackItem = feedbackItem;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the new tree gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the parent still lets the inflater build layout params
    // for the root. Attaching is done by addView below, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still holds the id that was not
      // found.
      id = R.id.W3;
      ImageView buildTimeItem = ViewBindings.findChildViewById(rootView, id);
      if (buildTimeItem == null) {
        break missingId;
      }

      id = R.id.H0;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.u0;
      TextView buildInfoText = ViewBindings.findChildViewById(rootView, id);
      if (buildInfoText == null) {
        break missingId;
      }

      id = R.id.F2;
      TextView privacyItem = ViewBindings.findChildViewById(rootView, id);
      if (privacyItem == null) {
        break missingId;
      }

      id = R.id.d3;
      TextView termsItem = ViewBindings.findChildViewById(rootView, id);
      if (termsItem == null) {
        break missingId;
      }

      id = R.id.E0;
      TextView faqItem = ViewBindings.findChildViewById(rootView, id);
      if (faqItem == null) {
        break missingId;
      }

      id = R.id.w1;
      TextView feedbackItem = ViewBindings.findChildViewById(rootView, id);
      if (feedbackItem == null) {
        break missingId;
      }

      return new ActivityAboutBinding((LinearLayoutCompat) rootView, buildTimeItem, versionText, buildInfoText, privacyItem, termsItem, faqItem, feedbackItem);
    }
    // getResourceName turns the failing int id into its resource name; for example, a tree without
    // R.id.H0 yields a message ending in that entry's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
