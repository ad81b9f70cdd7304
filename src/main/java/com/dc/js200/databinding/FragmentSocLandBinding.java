/*
 * Gives typed access to R.layout.fragment_soc_land, binding its root FrameLayout and the one
 * ChartView under R.id.chart_view. Both inflate overloads delegate to bind, which either finds the
 * chart and builds the binding or throws naming the missing ID.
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

public final class FragmentSocLandBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Found under R.id.chart_view, the same ID the history chart bindings look up.
   */
  @NonNull
  public final ChartView chartView;

  public FragmentSocLandBinding(@NonNull FrameLayout rootView, @NonNull ChartView chartView) {
    this.rootView = rootView;
    this.chartView = chartView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSocLandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSocLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false so it returns the inflated root rather than parent. When
    // attachToParent is true, the root is added to parent below, which therefore must not be null.
    View root = inflater.inflate(R.layout.fragment_soc_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSocLandBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below.
    int id;
    // id is set before the search, so if chart_view is missing the block is left with id still
    // naming it for the exception below.
    missingId: {
      id = R.id.chart_view;
      ChartView chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        break missingId;
      }

      // Built only after the chart is found; the FrameLayout cast throws ClassCastException if the
      // root has another type.
      return new FragmentSocLandBinding((FrameLayout) rootView, chartView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
