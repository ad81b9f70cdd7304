/*
 * Turns the activity_ble_tips layout into a binding holding its LinearLayout root, two text views,
 * a BannerViewPager of TipsBean pages and two button text views. inflate builds the tree and hands
 * it to bind, which finds each child by id in order and returns the binding only when all five are
 * present. A missing id ends in a NullPointerException that names it, so callers never receive a
 * binding with empty fields.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;
import com.dc.js200.mvp.model.TipsBean;
import com.zhpan.bannerview.BannerViewPager;

/**
 * Binding for R.layout.activity_ble_tips (BleTipsActivity): carousel with title and subtitle, FAQ
 * and support-chat buttons.
 */
public final class ActivityBleTipsBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind's cast means the layout's outer view must be a LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubTitle;

  /**
   * The TipsBean type argument is not checked at runtime: findChildViewById returns whatever view
   * has the id, and generic types are erased, so only the BannerViewPager class itself is verified
   * on assignment.
   */
  @NonNull
  public final BannerViewPager<TipsBean> bannerView;

  @NonNull
  public final TextView btnFaq;

  @NonNull
  public final TextView btnService;

  /**
   * Only assigns the views; bind is where their presence is checked.
   */
  public ActivityBleTipsBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull TextView tvSubTitle, @NonNull BannerViewPager<TipsBean> bannerView, @NonNull TextView btnFaq, @NonNull TextView btnService) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tvSubTitle = tvSubTitle;
    this.bannerView = bannerView;
    this.btnFaq = btnFaq;
    this.btnService = btnService;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBleTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root gets no layout params from one and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBleTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; with attachToParent true the root is added via addView below,
    // so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_ble_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBleTipsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported below.
    int id;
    missingId: {
      // The first lookup; id keeps the value of the current lookup so a break reports it.
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.bannerView;
      BannerViewPager<TipsBean> bannerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.btnFaq;
      TextView btnFaq = ViewBindings.findChildViewById(rootView, id);
      if (btnFaq == null) {
        break missingId;
      }

      id = R.id.btnService;
      TextView btnService = ViewBindings.findChildViewById(rootView, id);
      if (btnService == null) {
        break missingId;
      }

      // Reached only when all five children exist.
      return new ActivityBleTipsBinding((LinearLayout) rootView, tvTitle, tvSubTitle, bannerView, btnFaq, btnService);
    }
    // The message names the first id not found, e.g. the entry for R.id.bannerView if the title
    // views exist but the banner does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
