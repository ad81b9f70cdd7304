/*
 * Gives typed access to R.layout.fragment_vol_history, whose one bound child is the ChartView
 * under R.id.chart_view. The inflate overloads build the layout and pass its root to bind, which
 * returns a binding holding root and chart or throws with the missing ID's resource name.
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

public final class FragmentVolHistoryBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Named chart, as in the SoC history binding, while the landscape bindings name the same ID
   * chartView.
   */
  @NonNull
  public final ChartView chart;

  public FragmentVolHistoryBinding(@NonNull FrameLayout rootView,
      @NonNull ChartView chart) {
    this.rootView = rootView;
    this.chart = chart;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVolHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVolHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the layout's own FrameLayout, with parent used only for layout params. A
    // true attachToParent adds the root to parent afterwards and requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_vol_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVolHistoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below.
    int id;
    // Only one ID is checked, so reaching the code after this block always means R.id.chart_view
    // was absent.
    missingId: {
      id = R.id.chart_view;
      ChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      // Casts the root to FrameLayout; a root of another type fails here with ClassCastException.
      return new FragmentVolHistoryBinding((FrameLayout) rootView, chart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
