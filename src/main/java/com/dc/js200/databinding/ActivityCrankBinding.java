/*
 * Turns the activity_crank layout into a binding holding its LinearLayoutCompat root, five value
 * text views, two line toggles and a BTChart. inflate creates the tree and passes it to bind,
 * which finds the eight children by id in declaration order and builds the binding only if all are
 * present; otherwise it throws a NullPointerException naming the first missing id. The binding
 * only exposes the views: filling the texts, drawing the chart and reacting to the toggles is left
 * to its holder.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;
import com.dc.js200.util.chart.BTChart;

/**
 * Binds activity_crank: one crank record's values, its two-line chart and a toggle per line.
 */
public final class ActivityCrankBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the outer view to LinearLayoutCompat, so another root class
   * fails with a ClassCastException.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * The five value views are all TextView; the constructor takes them in the order time, current,
   * ratio, voltage, duration, so swapping two arguments compiles and shows values in the wrong
   * place.
   */
  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvCurrent;

  @NonNull
  public final TextView tvRatio;

  @NonNull
  public final TextView tvVoltage;

  @NonNull
  public final TextView tvDuration;

  /**
   * The two toggles are both CheckBox and come in the order battery line, assist line in the
   * fields, lookups and constructor.
   */
  @NonNull
  public final CheckBox cbBatteryLine;

  @NonNull
  public final CheckBox cbAssistLine;

  /**
   * Custom chart view; findChildViewById's result is cast to BTChart on assignment, so a different
   * view class under R.id.chart would fail with a ClassCastException.
   */
  @NonNull
  public final BTChart chart;

  /**
   * Only assigns; bind guarantees non-null views before calling it.
   */
  public ActivityCrankBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView tvTime, @NonNull TextView tvCurrent, @NonNull TextView tvRatio, @NonNull TextView tvVoltage, @NonNull TextView tvDuration, @NonNull CheckBox cbBatteryLine, @NonNull CheckBox cbAssistLine, @NonNull BTChart chart) {
    this.rootView = rootView;
    this.tvTime = tvTime;
    this.tvCurrent = tvCurrent;
    this.tvRatio = tvRatio;
    this.tvVoltage = tvVoltage;
    this.tvDuration = tvDuration;
    this.cbBatteryLine = cbBatteryLine;
    this.cbAssistLine = cbAssistLine;
    this.chart = chart;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCrankBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is neither given parent layout params nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCrankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; when attachToParent is true the root is added below, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_crank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCrankBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below.
    int id;
    missingId: {
      // Checked in field order, so with several views missing only the first in this sequence is
      // reported.
      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvCurrent;
      TextView tvCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrent == null) {
        break missingId;
      }

      id = R.id.tvRatio;
      TextView tvRatio = ViewBindings.findChildViewById(rootView, id);
      if (tvRatio == null) {
        break missingId;
      }

      id = R.id.tvVoltage;
      TextView tvVoltage = ViewBindings.findChildViewById(rootView, id);
      if (tvVoltage == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.cbBatteryLine;
      CheckBox cbBatteryLine = ViewBindings.findChildViewById(rootView, id);
      if (cbBatteryLine == null) {
        break missingId;
      }

      id = R.id.cbAssistLine;
      CheckBox cbAssistLine = ViewBindings.findChildViewById(rootView, id);
      if (cbAssistLine == null) {
        break missingId;
      }

      id = R.id.chart;
      BTChart chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed.
      return new ActivityCrankBinding((LinearLayoutCompat) rootView, tvTime, tvCurrent, tvRatio, tvVoltage, tvDuration, cbBatteryLine, cbAssistLine, chart);
    }
    // id holds the failing lookup; for example, if only R.id.chart is missing the message names
    // that entry after seven successful checks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
