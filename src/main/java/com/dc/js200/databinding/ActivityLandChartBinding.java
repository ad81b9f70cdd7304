/*
 * Gives the landscape chart screen typed access to its LinearLayoutCompat root and twelve views
 * under it. inflate builds the layout and hands the root to bind. bind looks the twelve views up
 * by ID, one at a time, in a fixed order. The first one that is absent ends bind with a
 * NullPointerException carrying that view's resource name. Otherwise the root is cast and every
 * reference is passed to the constructor, which stores them as given.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dc.js200.R;

/**
 * Binds activity_land_chart: back, previous day, the left and right dates, next day, the day range,
 * the SOC/voltage switch, help, and the pager with the two landscape charts.
 */
public final class ActivityLandChartBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final LinearLayoutCompat llLeft;

  @NonNull
  public final TextView tvTitleLeft;

  @NonNull
  public final TextView tvTitleRight;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final TextView days;

  @NonNull
  public final RadioGroup radioGroup;

  /**
   * radioButton1 and radioButton2 are found by searching from the root, so bind does not check
   * that they sit inside radioGroup.
   */
  @NonNull
  public final RadioButton radioButton1;

  @NonNull
  public final RadioButton radioButton2;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final ViewPager2 landViewpager2;

  /**
   * Stores the views with no checks of its own. The guarantee that none is null comes only from
   * building the object through bind.
   */
  public ActivityLandChartBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView imageView1, @NonNull ImageView imageView2, @NonNull LinearLayoutCompat llLeft, @NonNull TextView tvTitleLeft, @NonNull TextView tvTitleRight, @NonNull ImageView ivRight, @NonNull TextView days, @NonNull RadioGroup radioGroup, @NonNull RadioButton radioButton1, @NonNull RadioButton radioButton2, @NonNull TextView textView1, @NonNull ViewPager2 landViewpager2) {
    this.rootView = rootView;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.llLeft = llLeft;
    this.tvTitleLeft = tvTitleLeft;
    this.tvTitleRight = tvTitleRight;
    this.ivRight = ivRight;
    this.days = days;
    this.radioGroup = radioGroup;
    this.radioButton1 = radioButton1;
    this.radioButton2 = radioButton2;
    this.textView1 = textView1;
    this.landViewpager2 = landViewpager2;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLandChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLandChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. attachToParent true needs a non-null parent, because
    // the view is added to it with addView.
    View root = inflater.inflate(R.layout.activity_land_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLandChartBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below.
    int id;
    // id is reassigned before each lookup so the error path can report the one that failed. For
    // example, if the view at R.id.M3 is absent, the three views before it were found and the
    // message names M3's resource.
    missingId: {
      // Each lookup searches all of rootView's descendants by ID, so the order here only decides
      // which absent view gets reported first.
      id = R.id.S;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.U1;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.ll_left;
      // llLeft is found by the same search from the root. The title text views after it are looked
      // up from the root as well, not from inside llLeft.
      LinearLayoutCompat llLeft = ViewBindings.findChildViewById(rootView, id);
      if (llLeft == null) {
        break missingId;
      }

      id = R.id.M3;
      TextView tvTitleLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleLeft == null) {
        break missingId;
      }

      id = R.id.N3;
      TextView tvTitleRight = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleRight == null) {
        break missingId;
      }

      id = R.id.W1;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.Z0;
      TextView days = ViewBindings.findChildViewById(rootView, id);
      if (days == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.o1;
      RadioButton radioButton1 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton1 == null) {
        break missingId;
      }

      id = R.id.d4;
      RadioButton radioButton2 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton2 == null) {
        break missingId;
      }

      id = R.id.H1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.land_viewpager2;
      ViewPager2 landViewpager2 = ViewBindings.findChildViewById(rootView, id);
      if (landViewpager2 == null) {
        break missingId;
      }

      // A root that is not a LinearLayoutCompat fails this cast with ClassCastException, and only
      // after all twelve lookups have succeeded.
      return new ActivityLandChartBinding((LinearLayoutCompat) rootView, imageView1, imageView2, llLeft, tvTitleLeft, tvTitleRight, ivRight, days, radioGroup, radioButton1, radioButton2, textView1, landViewpager2);
    }
    // Any failed lookup jumps here. The message shows the resource name of the first absent ID
    // rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
