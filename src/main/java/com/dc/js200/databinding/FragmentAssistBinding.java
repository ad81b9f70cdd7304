package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

/**
 * Holds the views of the fragment_assist layout. bind returns an instance only after all 24
 * lookups, including the nested empty-device binding, have found their view, so no field it fills
 * is null.
 */
public final class FragmentAssistBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayoutCompat auxLy;

  @NonNull
  public final TextView auxSwitchTv;

  /**
   * auxUp holds the view with id big_rect_img_bottom_left and auxUp1 the one with
   * big_rect_img_bottom_right. Most fields here are matched by the id used in bind, not by their
   * own names.
   */
  @NonNull
  public final ImageView auxUp;

  @NonNull
  public final ImageView auxUp1;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final TextView currentSpeedLevel;

  @NonNull
  public final TextView currentSpeedTitle;

  @NonNull
  public final LinearLayoutCompat gearLy;

  @NonNull
  public final TextView gearSwitchTv;

  @NonNull
  public final TextView initialSpeedLevel;

  @NonNull
  public final ImageView initialSpeedUp;

  @NonNull
  public final LinearLayoutCompat levelLy;

  @NonNull
  public final TextView levelSwitchTv;

  @NonNull
  public final LinearLayoutCompat pedalStrengthLy;

  @NonNull
  public final TextView pedalStrengthSwitchTv;

  @NonNull
  public final ImageView pedalStrengthUp;

  @NonNull
  public final LinearLayoutCompat sleepLy;

  @NonNull
  public final LinearLayoutCompat startLy;

  @NonNull
  public final TextView startSwitchTv;

  @NonNull
  public final TextView titleTv;

  /**
   * viewEmptyHome is the binding of the included view with id scan_layout. walkingAid is the
   * RelativeLayout with id view_empty_home. Keep the two apart when renaming.
   */
  @NonNull
  public final EmptyDeviceBinding viewEmptyHome;

  @NonNull
  public final LinearLayoutCompat walkLy;

  @NonNull
  public final TextView walkSwitchTv;

  @NonNull
  public final RelativeLayout walkingAid;

  /**
   * Arguments are stored as given. Many share a type, so swapping two TextViews or two layouts
   * still compiles; the order must match the call in bind.
   */
  public FragmentAssistBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayoutCompat auxLy, @NonNull TextView auxSwitchTv, @NonNull ImageView auxUp,
      @NonNull ImageView auxUp1, @NonNull FrameLayout content, @NonNull TextView currentSpeedLevel,
      @NonNull TextView currentSpeedTitle, @NonNull LinearLayoutCompat gearLy,
      @NonNull TextView gearSwitchTv, @NonNull TextView initialSpeedLevel,
      @NonNull ImageView initialSpeedUp, @NonNull LinearLayoutCompat levelLy,
      @NonNull TextView levelSwitchTv, @NonNull LinearLayoutCompat pedalStrengthLy,
      @NonNull TextView pedalStrengthSwitchTv, @NonNull ImageView pedalStrengthUp,
      @NonNull LinearLayoutCompat sleepLy, @NonNull LinearLayoutCompat startLy,
      @NonNull TextView startSwitchTv, @NonNull TextView titleTv,
      @NonNull EmptyDeviceBinding viewEmptyHome, @NonNull LinearLayoutCompat walkLy,
      @NonNull TextView walkSwitchTv, @NonNull RelativeLayout walkingAid) {
    this.rootView = rootView;
    this.auxLy = auxLy;
    this.auxSwitchTv = auxSwitchTv;
    this.auxUp = auxUp;
    this.auxUp1 = auxUp1;
    this.content = content;
    this.currentSpeedLevel = currentSpeedLevel;
    this.currentSpeedTitle = currentSpeedTitle;
    this.gearLy = gearLy;
    this.gearSwitchTv = gearSwitchTv;
    this.initialSpeedLevel = initialSpeedLevel;
    this.initialSpeedUp = initialSpeedUp;
    this.levelLy = levelLy;
    this.levelSwitchTv = levelSwitchTv;
    this.pedalStrengthLy = pedalStrengthLy;
    this.pedalStrengthSwitchTv = pedalStrengthSwitchTv;
    this.pedalStrengthUp = pedalStrengthUp;
    this.sleepLy = sleepLy;
    this.startLy = startLy;
    this.startSwitchTv = startSwitchTv;
    this.titleTv = titleTv;
    this.viewEmptyHome = viewEmptyHome;
    this.walkLy = walkLy;
    this.walkSwitchTv = walkSwitchTv;
    this.walkingAid = walkingAid;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssistBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAssistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root get layout params from parent without
    // being added, so root stays the view returned.
    View root = inflater.inflate(R.layout.fragment_assist, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssistBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the view that failed. The
    // order only decides which missing id is reported when several are absent.
    missingId: {
      id = R.id.aux_ly;
      // The generic result is cast on assignment. A view of another class under this id throws
      // ClassCastException rather than reaching the null check.
      LinearLayoutCompat auxLy = ViewBindings.findChildViewById(rootView, id);
      if (auxLy == null) {
        break missingId;
      }

      id = R.id.aux_switch_tv;
      TextView auxSwitchTv = ViewBindings.findChildViewById(rootView, id);
      if (auxSwitchTv == null) {
        break missingId;
      }

      id = R.id.big_rect_img_bottom_left;
      ImageView auxUp = ViewBindings.findChildViewById(rootView, id);
      if (auxUp == null) {
        break missingId;
      }

      id = R.id.big_rect_img_bottom_right;
      ImageView auxUp1 = ViewBindings.findChildViewById(rootView, id);
      if (auxUp1 == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.current_speed_level;
      TextView currentSpeedLevel = ViewBindings.findChildViewById(rootView, id);
      if (currentSpeedLevel == null) {
        break missingId;
      }

      id = R.id.big_rect_left_tv;
      TextView currentSpeedTitle = ViewBindings.findChildViewById(rootView, id);
      if (currentSpeedTitle == null) {
        break missingId;
      }

      id = R.id.big_rect_ly;
      LinearLayoutCompat gearLy = ViewBindings.findChildViewById(rootView, id);
      if (gearLy == null) {
        break missingId;
      }

      id = R.id.big_rect_right_tv;
      TextView gearSwitchTv = ViewBindings.findChildViewById(rootView, id);
      if (gearSwitchTv == null) {
        break missingId;
      }

      id = R.id.big_rect_tv;
      TextView initialSpeedLevel = ViewBindings.findChildViewById(rootView, id);
      if (initialSpeedLevel == null) {
        break missingId;
      }

      id = R.id.big_rect_up;
      ImageView initialSpeedUp = ViewBindings.findChildViewById(rootView, id);
      if (initialSpeedUp == null) {
        break missingId;
      }

      id = R.id.buttom_ly;
      LinearLayoutCompat levelLy = ViewBindings.findChildViewById(rootView, id);
      if (levelLy == null) {
        break missingId;
      }

      id = R.id.buttom_switch_tv;
      TextView levelSwitchTv = ViewBindings.findChildViewById(rootView, id);
      if (levelSwitchTv == null) {
        break missingId;
      }

      id = R.id.center_ly;
      LinearLayoutCompat pedalStrengthLy = ViewBindings.findChildViewById(rootView, id);
      if (pedalStrengthLy == null) {
        break missingId;
      }

      id = R.id.center_switch_tv;
      TextView pedalStrengthSwitchTv = ViewBindings.findChildViewById(rootView, id);
      if (pedalStrengthSwitchTv == null) {
        break missingId;
      }

      id = R.id.distance_logo;
      ImageView pedalStrengthUp = ViewBindings.findChildViewById(rootView, id);
      if (pedalStrengthUp == null) {
        break missingId;
      }

      id = R.id.ly2;
      LinearLayoutCompat sleepLy = ViewBindings.findChildViewById(rootView, id);
      if (sleepLy == null) {
        break missingId;
      }

      id = R.id.m_bt_chart_ly;
      LinearLayoutCompat startLy = ViewBindings.findChildViewById(rootView, id);
      if (startLy == null) {
        break missingId;
      }

      id = R.id.max_speed;
      TextView startSwitchTv = ViewBindings.findChildViewById(rootView, id);
      if (startSwitchTv == null) {
        break missingId;
      }

      id = R.id.percent;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.scan_layout;
      View viewEmptyHome = ViewBindings.findChildViewById(rootView, id);
      if (viewEmptyHome == null) {
        break missingId;
      }
      // The included view is wrapped in its own binding right after its null check, before the
      // later ids are looked up. The field keeps that binding, not the raw view.
      EmptyDeviceBinding binding_viewEmptyHome = EmptyDeviceBinding.bind(viewEmptyHome);

      id = R.id.scanning_ly;
      LinearLayoutCompat walkLy = ViewBindings.findChildViewById(rootView, id);
      if (walkLy == null) {
        break missingId;
      }

      id = R.id.walk_switch_tv;
      TextView walkSwitchTv = ViewBindings.findChildViewById(rootView, id);
      if (walkSwitchTv == null) {
        break missingId;
      }

      id = R.id.view_empty_home;
      RelativeLayout walkingAid = ViewBindings.findChildViewById(rootView, id);
      if (walkingAid == null) {
        break missingId;
      }

      // rootView must be a FrameLayout. Any other root type throws ClassCastException here, after
      // every lookup has passed.
      return new FragmentAssistBinding((FrameLayout) rootView, auxLy, auxSwitchTv, auxUp, auxUp1,
          content, currentSpeedLevel, currentSpeedTitle, gearLy, gearSwitchTv, initialSpeedLevel,
          initialSpeedUp, levelLy, levelSwitchTv, pedalStrengthLy, pedalStrengthSwitchTv,
          pedalStrengthUp, sleepLy, startLy, startSwitchTv, titleTv, binding_viewEmptyHome, walkLy,
          walkSwitchTv, walkingAid);
    }
    // Reached only through a break. id is an R.id constant, so getResourceName gives its full
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
