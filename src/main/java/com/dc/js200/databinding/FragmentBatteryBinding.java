package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;
import com.dc.js200.util.chart.BTChart;
import com.luck.picture.lib.widget.MarqueeTextView;

/**
 * Holds the views of the fragment_battery layout. bind returns an instance only after all 48
 * lookups, including the nested empty-device binding, have found their view, so no field it fills
 * is null.
 */
public final class FragmentBatteryBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * frameLayout is a child with id frame_layout, separate from rootView, which is the layout's own
   * root.
   */
  @NonNull
  public final FrameLayout frameLayout;

  /**
   * assistButton and walkButton are CheckBoxes. A layout that uses another widget under
   * assist_button or walk_button fails the cast in bind.
   */
  @NonNull
  public final CheckBox assistButton;

  @NonNull
  public final TextView bigRectBottomLeftTv;

  @NonNull
  public final TextView bigRectBottomRightTv;

  @NonNull
  public final ImageView bigRectImgBottomLeft;

  @NonNull
  public final ImageView bigRectImgBottomRight;

  @NonNull
  public final TextView bigRectLeftTv;

  @NonNull
  public final LinearLayoutCompat bigRectLy;

  @NonNull
  public final TextView bigRectRightTv;

  @NonNull
  public final TextView bigRectTv;

  @NonNull
  public final ImageView bigRectUp;

  @NonNull
  public final LinearLayoutCompat buttomLy;

  @NonNull
  public final TextView buttomSwitchTv;

  @NonNull
  public final LinearLayoutCompat centerLy;

  @NonNull
  public final TextView centerSwitchTv;

  @NonNull
  public final ImageView centerUp;

  @NonNull
  public final ImageView centerUp1;

  @NonNull
  public final ImageView centerUp2;

  @NonNull
  public final ImageView centerUp3;

  @NonNull
  public final TextView centerUp4;

  @NonNull
  public final TextView centerUp5;

  @NonNull
  public final TextView centerUp6;

  @NonNull
  public final LinearLayoutCompat cetnreImageLy;

  @NonNull
  public final TextView currentBiggerLeft;

  @NonNull
  public final TextView currentBiggerRight;

  @NonNull
  public final LinearLayoutCompat currentLy;

  @NonNull
  public final TextView currentSmall;

  /**
   * distance is a MarqueeTextView, not a plain TextView. The lookup in bind casts to that class,
   * so the layout must use it under the id distance.
   */
  @NonNull
  public final MarqueeTextView distance;

  @NonNull
  public final ImageView distanceLogo;

  @NonNull
  public final TextView distanceTv;

  @NonNull
  public final ImageView imageView9;

  @NonNull
  public final LinearLayoutCompat ly2;

  /**
   * mBtChart must be a BTChart in the layout. A different view class under m_bt_chart throws
   * ClassCastException in bind instead of being reported as missing.
   */
  @NonNull
  public final BTChart mBtChart;

  @NonNull
  public final LinearLayoutCompat mBtChartLy;

  @NonNull
  public final TextView maxSpeed;

  @NonNull
  public final TextView percent;

  @NonNull
  public final TextView puneTv;

  /**
   * scanLayout is the binding of the included view with id scan_layout, not the view itself. Reach
   * that view through the binding.
   */
  @NonNull
  public final EmptyDeviceBinding scanLayout;

  @NonNull
  public final LinearLayoutCompat scanningLy;

  @NonNull
  public final LinearLayoutCompat starBottomReportLy;

  @NonNull
  public final CardView starDeviceDialog;

  @NonNull
  public final LinearLayoutCompat starLy;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final LinearLayoutCompat txtStarLy;

  @NonNull
  public final LinearLayoutCompat valueLy;

  /**
   * viewEmptyHome is the RelativeLayout with id view_empty_home. It is separate from scanLayout
   * despite the similar purpose its name suggests.
   */
  @NonNull
  public final RelativeLayout viewEmptyHome;

  @NonNull
  public final TextView voltage;

  @NonNull
  public final CheckBox walkButton;

  /**
   * Arguments are stored as given. Many share a type, such as the eleven TextView-typed center and
   * current views, so a swapped pair still compiles; the order must match the call in bind.
   */
  public FragmentBatteryBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frameLayout,
      @NonNull CheckBox assistButton,
      @NonNull TextView bigRectBottomLeftTv, @NonNull TextView bigRectBottomRightTv,
      @NonNull ImageView bigRectImgBottomLeft, @NonNull ImageView bigRectImgBottomRight,
      @NonNull TextView bigRectLeftTv, @NonNull LinearLayoutCompat bigRectLy,
      @NonNull TextView bigRectRightTv, @NonNull TextView bigRectTv, @NonNull ImageView bigRectUp,
      @NonNull LinearLayoutCompat buttomLy, @NonNull TextView buttomSwitchTv,
      @NonNull LinearLayoutCompat centerLy, @NonNull TextView centerSwitchTv,
      @NonNull ImageView centerUp, @NonNull ImageView centerUp1, @NonNull ImageView centerUp2,
      @NonNull ImageView centerUp3, @NonNull TextView centerUp4, @NonNull TextView centerUp5,
      @NonNull TextView centerUp6, @NonNull LinearLayoutCompat cetnreImageLy,
      @NonNull TextView currentBiggerLeft, @NonNull TextView currentBiggerRight,
      @NonNull LinearLayoutCompat currentLy, @NonNull TextView currentSmall,
      @NonNull MarqueeTextView distance,
      @NonNull ImageView distanceLogo, @NonNull TextView distanceTv, @NonNull ImageView imageView9,
      @NonNull LinearLayoutCompat ly2, @NonNull BTChart mBtChart,
      @NonNull LinearLayoutCompat mBtChartLy, @NonNull TextView maxSpeed,
      @NonNull TextView percent, @NonNull TextView puneTv, @NonNull EmptyDeviceBinding scanLayout,
      @NonNull LinearLayoutCompat scanningLy, @NonNull LinearLayoutCompat starBottomReportLy,
      @NonNull CardView starDeviceDialog, @NonNull LinearLayoutCompat starLy,
      @NonNull TextView textView6, @NonNull LinearLayoutCompat txtStarLy,
      @NonNull LinearLayoutCompat valueLy, @NonNull RelativeLayout viewEmptyHome,
      @NonNull TextView voltage, @NonNull CheckBox walkButton) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.assistButton = assistButton;
    this.bigRectBottomLeftTv = bigRectBottomLeftTv;
    this.bigRectBottomRightTv = bigRectBottomRightTv;
    this.bigRectImgBottomLeft = bigRectImgBottomLeft;
    this.bigRectImgBottomRight = bigRectImgBottomRight;
    this.bigRectLeftTv = bigRectLeftTv;
    this.bigRectLy = bigRectLy;
    this.bigRectRightTv = bigRectRightTv;
    this.bigRectTv = bigRectTv;
    this.bigRectUp = bigRectUp;
    this.buttomLy = buttomLy;
    this.buttomSwitchTv = buttomSwitchTv;
    this.centerLy = centerLy;
    this.centerSwitchTv = centerSwitchTv;
    this.centerUp = centerUp;
    this.centerUp1 = centerUp1;
    this.centerUp2 = centerUp2;
    this.centerUp3 = centerUp3;
    this.centerUp4 = centerUp4;
    this.centerUp5 = centerUp5;
    this.centerUp6 = centerUp6;
    this.cetnreImageLy = cetnreImageLy;
    this.currentBiggerLeft = currentBiggerLeft;
    this.currentBiggerRight = currentBiggerRight;
    this.currentLy = currentLy;
    this.currentSmall = currentSmall;
    this.distance = distance;
    this.distanceLogo = distanceLogo;
    this.distanceTv = distanceTv;
    this.imageView9 = imageView9;
    this.ly2 = ly2;
    this.mBtChart = mBtChart;
    this.mBtChartLy = mBtChartLy;
    this.maxSpeed = maxSpeed;
    this.percent = percent;
    this.puneTv = puneTv;
    this.scanLayout = scanLayout;
    this.scanningLy = scanningLy;
    this.starBottomReportLy = starBottomReportLy;
    this.starDeviceDialog = starDeviceDialog;
    this.starLy = starLy;
    this.textView6 = textView6;
    this.txtStarLy = txtStarLy;
    this.valueLy = valueLy;
    this.viewEmptyHome = viewEmptyHome;
    this.voltage = voltage;
    this.walkButton = walkButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBatteryBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBatteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root get layout params from parent without
    // being added, so root stays the view returned by bind.
    View root = inflater.inflate(R.layout.fragment_battery, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBatteryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the view that failed.
    // Reordering the steps changes only which id is reported when several are absent, not whether
    // bind succeeds.
    missingId: {
      id = R.id.frame_layout;
      // The generic result is cast on assignment. A view of another class under this id throws
      // ClassCastException rather than reaching the null check, and the same holds for every
      // lookup below.
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.assist_button;
      CheckBox assistButton = ViewBindings.findChildViewById(rootView, id);
      if (assistButton == null) {
        break missingId;
      }

      id = R.id.big_rect_bottom_left_tv;
      TextView bigRectBottomLeftTv = ViewBindings.findChildViewById(rootView, id);
      if (bigRectBottomLeftTv == null) {
        break missingId;
      }

      id = R.id.big_rect_bottom_right_tv;
      TextView bigRectBottomRightTv = ViewBindings.findChildViewById(rootView, id);
      if (bigRectBottomRightTv == null) {
        break missingId;
      }

      id = R.id.big_rect_img_bottom_left;
      ImageView bigRectImgBottomLeft = ViewBindings.findChildViewById(rootView, id);
      if (bigRectImgBottomLeft == null) {
        break missingId;
      }

      id = R.id.big_rect_img_bottom_right;
      ImageView bigRectImgBottomRight = ViewBindings.findChildViewById(rootView, id);
      if (bigRectImgBottomRight == null) {
        break missingId;
      }

      id = R.id.big_rect_left_tv;
      TextView bigRectLeftTv = ViewBindings.findChildViewById(rootView, id);
      if (bigRectLeftTv == null) {
        break missingId;
      }

      id = R.id.big_rect_ly;
      LinearLayoutCompat bigRectLy = ViewBindings.findChildViewById(rootView, id);
      if (bigRectLy == null) {
        break missingId;
      }

      id = R.id.big_rect_right_tv;
      TextView bigRectRightTv = ViewBindings.findChildViewById(rootView, id);
      if (bigRectRightTv == null) {
        break missingId;
      }

      id = R.id.big_rect_tv;
      TextView bigRectTv = ViewBindings.findChildViewById(rootView, id);
      if (bigRectTv == null) {
        break missingId;
      }

      id = R.id.big_rect_up;
      ImageView bigRectUp = ViewBindings.findChildViewById(rootView, id);
      if (bigRectUp == null) {
        break missingId;
      }

      id = R.id.buttom_ly;
      LinearLayoutCompat buttomLy = ViewBindings.findChildViewById(rootView, id);
      if (buttomLy == null) {
        break missingId;
      }

      id = R.id.buttom_switch_tv;
      TextView buttomSwitchTv = ViewBindings.findChildViewById(rootView, id);
      if (buttomSwitchTv == null) {
        break missingId;
      }

      id = R.id.center_ly;
      LinearLayoutCompat centerLy = ViewBindings.findChildViewById(rootView, id);
      if (centerLy == null) {
        break missingId;
      }

      id = R.id.center_switch_tv;
      TextView centerSwitchTv = ViewBindings.findChildViewById(rootView, id);
      if (centerSwitchTv == null) {
        break missingId;
      }

      id = R.id.center_up;
      ImageView centerUp = ViewBindings.findChildViewById(rootView, id);
      if (centerUp == null) {
        break missingId;
      }

      id = R.id.center_up1;
      ImageView centerUp1 = ViewBindings.findChildViewById(rootView, id);
      if (centerUp1 == null) {
        break missingId;
      }

      id = R.id.center_up2;
      ImageView centerUp2 = ViewBindings.findChildViewById(rootView, id);
      if (centerUp2 == null) {
        break missingId;
      }

      id = R.id.center_up3;
      ImageView centerUp3 = ViewBindings.findChildViewById(rootView, id);
      if (centerUp3 == null) {
        break missingId;
      }

      id = R.id.center_up4;
      TextView centerUp4 = ViewBindings.findChildViewById(rootView, id);
      if (centerUp4 == null) {
        break missingId;
      }

      id = R.id.center_up5;
      TextView centerUp5 = ViewBindings.findChildViewById(rootView, id);
      if (centerUp5 == null) {
        break missingId;
      }

      id = R.id.center_up6;
      TextView centerUp6 = ViewBindings.findChildViewById(rootView, id);
      if (centerUp6 == null) {
        break missingId;
      }

      id = R.id.cetnre_image_ly;
      LinearLayoutCompat cetnreImageLy = ViewBindings.findChildViewById(rootView, id);
      if (cetnreImageLy == null) {
        break missingId;
      }

      id = R.id.current_bigger_left;
      TextView currentBiggerLeft = ViewBindings.findChildViewById(rootView, id);
      if (currentBiggerLeft == null) {
        break missingId;
      }

      id = R.id.current_bigger_right;
      TextView currentBiggerRight = ViewBindings.findChildViewById(rootView, id);
      if (currentBiggerRight == null) {
        break missingId;
      }

      id = R.id.current_ly;
      LinearLayoutCompat currentLy = ViewBindings.findChildViewById(rootView, id);
      if (currentLy == null) {
        break missingId;
      }

      id = R.id.current_small;
      TextView currentSmall = ViewBindings.findChildViewById(rootView, id);
      if (currentSmall == null) {
        break missingId;
      }

      id = R.id.distance;
      MarqueeTextView distance = ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.distance_logo;
      ImageView distanceLogo = ViewBindings.findChildViewById(rootView, id);
      if (distanceLogo == null) {
        break missingId;
      }

      id = R.id.distance_tv;
      TextView distanceTv = ViewBindings.findChildViewById(rootView, id);
      if (distanceTv == null) {
        break missingId;
      }

      id = R.id.image_view9;
      ImageView imageView9 = ViewBindings.findChildViewById(rootView, id);
      if (imageView9 == null) {
        break missingId;
      }

      id = R.id.ly2;
      LinearLayoutCompat ly2 = ViewBindings.findChildViewById(rootView, id);
      if (ly2 == null) {
        break missingId;
      }

      id = R.id.m_bt_chart;
      BTChart mBtChart = ViewBindings.findChildViewById(rootView, id);
      if (mBtChart == null) {
        break missingId;
      }

      id = R.id.m_bt_chart_ly;
      LinearLayoutCompat mBtChartLy = ViewBindings.findChildViewById(rootView, id);
      if (mBtChartLy == null) {
        break missingId;
      }

      id = R.id.max_speed;
      TextView maxSpeed = ViewBindings.findChildViewById(rootView, id);
      if (maxSpeed == null) {
        break missingId;
      }

      id = R.id.percent;
      TextView percent = ViewBindings.findChildViewById(rootView, id);
      if (percent == null) {
        break missingId;
      }

      id = R.id.pune_tv;
      TextView puneTv = ViewBindings.findChildViewById(rootView, id);
      if (puneTv == null) {
        break missingId;
      }

      id = R.id.scan_layout;
      View scanLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanLayout == null) {
        break missingId;
      }
      // The included view is wrapped in its own binding right after its null check, before
      // scanning_ly and the later ids are looked up. The field keeps this binding.
      EmptyDeviceBinding binding_scanLayout = EmptyDeviceBinding.bind(scanLayout);

      id = R.id.scanning_ly;
      LinearLayoutCompat scanningLy = ViewBindings.findChildViewById(rootView, id);
      if (scanningLy == null) {
        break missingId;
      }

      id = R.id.star_bottom_report_ly;
      LinearLayoutCompat starBottomReportLy = ViewBindings.findChildViewById(rootView, id);
      if (starBottomReportLy == null) {
        break missingId;
      }

      id = R.id.star_device_dialog;
      CardView starDeviceDialog = ViewBindings.findChildViewById(rootView, id);
      if (starDeviceDialog == null) {
        break missingId;
      }

      id = R.id.star_ly;
      LinearLayoutCompat starLy = ViewBindings.findChildViewById(rootView, id);
      if (starLy == null) {
        break missingId;
      }

      id = R.id.text_view6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.txt_star_ly;
      LinearLayoutCompat txtStarLy = ViewBindings.findChildViewById(rootView, id);
      if (txtStarLy == null) {
        break missingId;
      }

      id = R.id.value_ly;
      LinearLayoutCompat valueLy = ViewBindings.findChildViewById(rootView, id);
      if (valueLy == null) {
        break missingId;
      }

      id = R.id.view_empty_home;
      RelativeLayout viewEmptyHome = ViewBindings.findChildViewById(rootView, id);
      if (viewEmptyHome == null) {
        break missingId;
      }

      id = R.id.voltage;
      TextView voltage = ViewBindings.findChildViewById(rootView, id);
      if (voltage == null) {
        break missingId;
      }

      id = R.id.walk_button;
      CheckBox walkButton = ViewBindings.findChildViewById(rootView, id);
      if (walkButton == null) {
        break missingId;
      }

      // rootView must be a FrameLayout. Any other root type throws ClassCastException here, after
      // all 48 lookups have passed.
      return new FragmentBatteryBinding((FrameLayout) rootView, frameLayout, assistButton,
          bigRectBottomLeftTv,
          bigRectBottomRightTv, bigRectImgBottomLeft, bigRectImgBottomRight, bigRectLeftTv,
          bigRectLy, bigRectRightTv, bigRectTv, bigRectUp, buttomLy, buttomSwitchTv, centerLy,
          centerSwitchTv, centerUp, centerUp1, centerUp2, centerUp3, centerUp4, centerUp5, centerUp6,
          cetnreImageLy, currentBiggerLeft, currentBiggerRight, currentLy, currentSmall,
          distance, distanceLogo, distanceTv, imageView9, ly2, mBtChart, mBtChartLy, maxSpeed,
          percent, puneTv, binding_scanLayout, scanningLy, starBottomReportLy, starDeviceDialog,
          starLy, textView6, txtStarLy, valueLy, viewEmptyHome, voltage, walkButton);
    }
    // Reached only through a break. id is an R.id constant, so getResourceName gives its full
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
