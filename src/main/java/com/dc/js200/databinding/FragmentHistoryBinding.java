/*
 * Gives typed access to the views of R.layout.fragment_history: a SmartRefreshLayout, a
 * RecyclerView, a ViewPager2, a RadioGroup, two RadioButtons, several TextViews and an included
 * empty view. Both inflate overloads create the layout and delegate to bind. bind checks
 * twenty-one child IDs one after another and throws on the first it cannot find, so a binding
 * object exists only when the whole layout matched. Several fields carry names unrelated to their
 * IDs, so the ID each such field is bound to is noted at that field.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dc.js200.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Holds the twenty-two views of R.layout.fragment_history. bind either finds all of them or throws,
 * so no field is ever null.
 */
public final class FragmentHistoryBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView iconView;

  /**
   * Found under R.id.history_title.
   */
  @NonNull
  public final TextView titleText;

  /**
   * Found under R.id.list_header, despite the field name.
   */
  @NonNull
  public final LinearLayoutCompat filterLayout;

  /**
   * Found under R.id.refresh_layout; this is the pull-to-refresh container from the
   * SmartRefreshLayout library.
   */
  @NonNull
  public final SmartRefreshLayout crankFresh;

  /**
   * Found under R.id.history_list.
   */
  @NonNull
  public final RecyclerView crankRv;

  @NonNull
  public final LinearLayoutCompat headerLayout;

  @NonNull
  public final TextView startTimeText;

  @NonNull
  public final TextView endTimeText;

  @NonNull
  public final EmptyDeviceBinding emptyView;

  /**
   * Found under R.id.footer_layout, not under a date ID.
   */
  @NonNull
  public final LinearLayoutCompat dateLayout;

  /**
   * Found under R.id.I1.
   */
  @NonNull
  public final LinearLayoutCompat contentLayout;

  @NonNull
  public final RadioGroup filterGroup;

  /**
   * Found under R.id.pager.
   */
  @NonNull
  public final ViewPager2 historyViewpager2;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final TextView countText;

  /**
   * Found under R.id.l3; secondTabButton comes from R.id.Z3.
   */
  @NonNull
  public final RadioButton firstTabButton;

  /**
   * Found under R.id.bar_layout.
   */
  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final RadioButton secondTabButton;

  /**
   * leftCal, cal and rightCal come from R.id.i2, R.id.v0 and R.id.T2, and they are the last three
   * lookups in bind, in that order.
   */
  @NonNull
  public final TextView leftCal;

  @NonNull
  public final TextView cal;

  @NonNull
  public final TextView rightCal;

  public FragmentHistoryBinding(@NonNull FrameLayout rootView, @NonNull ImageView iconView,
      @NonNull TextView titleText, @NonNull LinearLayoutCompat filterLayout,
      @NonNull SmartRefreshLayout crankFresh, @NonNull RecyclerView crankRv,
      @NonNull LinearLayoutCompat headerLayout, @NonNull TextView startTimeText,
      @NonNull TextView endTimeText, @NonNull EmptyDeviceBinding emptyView,
      @NonNull LinearLayoutCompat dateLayout, @NonNull LinearLayoutCompat contentLayout,
      @NonNull RadioGroup filterGroup, @NonNull ViewPager2 historyViewpager2, @NonNull TextView summaryText,
      @NonNull TextView countText, @NonNull RadioButton firstTabButton,
      @NonNull RelativeLayout bottomBar, @NonNull RadioButton secondTabButton,
      @NonNull TextView leftCal, @NonNull TextView cal, @NonNull TextView rightCal) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.titleText = titleText;
    this.filterLayout = filterLayout;
    this.crankFresh = crankFresh;
    this.crankRv = crankRv;
    this.headerLayout = headerLayout;
    this.startTimeText = startTimeText;
    this.endTimeText = endTimeText;
    this.emptyView = emptyView;
    this.dateLayout = dateLayout;
    this.contentLayout = contentLayout;
    this.filterGroup = filterGroup;
    this.historyViewpager2 = historyViewpager2;
    this.summaryText = summaryText;
    this.countText = countText;
    this.firstTabButton = firstTabButton;
    this.bottomBar = bottomBar;
    this.secondTabButton = secondTabButton;
    this.leftCal = leftCal;
    this.cal = cal;
    this.rightCal = rightCal;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false, so parent only supplies layout params and root is the inflated
    // layout rather than parent. The manual addView then attaches it, which requires a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below.
    int id;
    // Every lookup stores its ID first, so leaving the block by break keeps the ID that failed.
    // Only the first gap is reported: a layout lacking both R.id.pager and R.id.T2 throws naming
    // pager, because T2 is never reached.
    missingId: {
      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.history_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.list_header;
      LinearLayoutCompat filterLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterLayout == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout crankFresh = ViewBindings.findChildViewById(rootView, id);
      if (crankFresh == null) {
        break missingId;
      }

      id = R.id.history_list;
      RecyclerView crankRv = ViewBindings.findChildViewById(rootView, id);
      if (crankRv == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayoutCompat headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.start_time_text;
      TextView startTimeText = ViewBindings.findChildViewById(rootView, id);
      if (startTimeText == null) {
        break missingId;
      }

      id = R.id.end_time_text;
      TextView endTimeText = ViewBindings.findChildViewById(rootView, id);
      if (endTimeText == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // The included view gets its own binding before footer_layout is searched, so anything
      // EmptyDeviceBinding.bind throws propagates from this point, ahead of later lookups.
      EmptyDeviceBinding binding_emptyView = EmptyDeviceBinding.bind(emptyView);

      id = R.id.footer_layout;
      LinearLayoutCompat dateLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateLayout == null) {
        break missingId;
      }

      id = R.id.I1;
      LinearLayoutCompat contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.filter_group;
      RadioGroup filterGroup = ViewBindings.findChildViewById(rootView, id);
      if (filterGroup == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 historyViewpager2 = ViewBindings.findChildViewById(rootView, id);
      if (historyViewpager2 == null) {
        break missingId;
      }

      id = R.id.summary_text;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.l3;
      RadioButton firstTabButton = ViewBindings.findChildViewById(rootView, id);
      if (firstTabButton == null) {
        break missingId;
      }

      id = R.id.bar_layout;
      RelativeLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.Z3;
      RadioButton secondTabButton = ViewBindings.findChildViewById(rootView, id);
      if (secondTabButton == null) {
        break missingId;
      }

      id = R.id.i2;
      TextView leftCal = ViewBindings.findChildViewById(rootView, id);
      if (leftCal == null) {
        break missingId;
      }

      id = R.id.v0;
      TextView cal = ViewBindings.findChildViewById(rootView, id);
      if (cal == null) {
        break missingId;
      }

      id = R.id.T2;
      TextView rightCal = ViewBindings.findChildViewById(rootView, id);
      if (rightCal == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded. The FrameLayout cast can still throw
      // ClassCastException if the inflated root has another type.
      return new FragmentHistoryBinding((FrameLayout) rootView, iconView, titleText, filterLayout,
          crankFresh, crankRv, headerLayout, startTimeText, endTimeText, binding_emptyView,
          dateLayout, contentLayout, filterGroup, historyViewpager2, summaryText, countText, firstTabButton,
          bottomBar, secondTabButton, leftCal, cal, rightCal);
    }
    // getResourceName turns the int ID into a readable resource name for the message. The failure
    // is raised as a NullPointerException, so callers catching that type will see it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
