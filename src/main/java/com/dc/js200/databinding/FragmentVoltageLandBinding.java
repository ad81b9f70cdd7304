/*
 * Gives typed access to R.layout.fragment_voltage_land: its root FrameLayout and one ChartView
 * found under R.id.chart_view. Both inflate overloads delegate to bind, which looks up that chart
 * and either wraps it with the root or throws an exception carrying the missing ID's resource
 * name.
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
import com.dc.js200.util.chart.ChartView;

public final class FragmentVoltageLandBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Found under R.id.chart_view, the same ID the SoC landscape binding uses for its chartView
   * field.
   */
  @NonNull
  public final ChartView chartView;

  public FragmentVoltageLandBinding(@NonNull FrameLayout rootView, @NonNull ChartView chartView) {
    this.rootView = rootView;
    this.chartView = chartView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoltageLandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVoltageLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because false is passed, inflate returns the layout root rather than parent. Attaching is
    // done separately below, so a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_voltage_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoltageLandBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below.
    int id;
    // id holds R.id.chart_view before the search, so a break leaves it ready for getResourceName
    // in the error message.
    missingId: {
      id = R.id.chart_view;
      ChartView chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        break missingId;
      }

      // Reached only when the chart is found; the cast throws ClassCastException if the root is
      // not a FrameLayout.
      return new FragmentVoltageLandBinding((FrameLayout) rootView, chartView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
