/*
 * Gives typed access to the views of R.layout.fragment_settings, whose root is a
 * LinearLayoutCompat rather than the FrameLayout used by the other bindings here. Both inflate
 * overloads build the layout and delegate to bind. bind searches twenty-four child IDs in a fixed
 * order and either returns a binding holding all of them with the root, or throws on the first ID
 * it cannot find. The layout holds four SwitchButtons, two RadioButtons, a TabLayout, an AlarmView
 * and six numbered row containers, several of them bound to short IDs noted at their fields.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;
import com.dc.js200.util.alarm.AlarmView;
import com.google.android.material.tabs.TabLayout;
import com.kyleduo.switchbutton.SwitchButton;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Found under R.id.a.
   */
  @NonNull
  public final LinearLayoutCompat headerLayout;

  /**
   * Found under R.id.b.
   */
  @NonNull
  public final SwitchButton soundSwitch;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final AlarmView alarmView;

  @NonNull
  public final TextView valueText;

  /**
   * Found under R.id.icon_view; iconView2 comes from R.id.icon_view2.
   */
  @NonNull
  public final ImageView iconView;

  /**
   * Found under R.id.container; since bind searches below the root, this FrameLayout is a
   * descendant of the LinearLayoutCompat root, not the root itself.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayoutCompat row1;

  /**
   * row1 uses R.id.row1, but row2 through row6 come from R.id.T0, R.id.g3, R.id.i3, R.id.j3 and
   * R.id.f3.
   */
  @NonNull
  public final LinearLayoutCompat row2;

  /**
   * Found under R.id.U0.
   */
  @NonNull
  public final SwitchButton buzzerSwitch;

  @NonNull
  public final TextView labelText2;

  @NonNull
  public final ImageView iconView2;

  /**
   * radioOn and radioOff come from R.id.A2 and R.id.B2.
   */
  @NonNull
  public final RadioButton radioOn;

  @NonNull
  public final RadioButton radioOff;

  /**
   * Found under R.id.D2; fourthSwitch comes from R.id.s3.
   */
  @NonNull
  public final SwitchButton thirdSwitch;

  @NonNull
  public final LinearLayoutCompat row3;

  @NonNull
  public final LinearLayoutCompat row4;

  @NonNull
  public final TextView valueText2;

  @NonNull
  public final LinearLayoutCompat row5;

  @NonNull
  public final LinearLayoutCompat row6;

  @NonNull
  public final SwitchButton fourthSwitch;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView footerText1;

  @NonNull
  public final TextView footerText2;

  public FragmentSettingsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat headerLayout, @NonNull SwitchButton soundSwitch,
      @NonNull TextView labelText, @NonNull AlarmView alarmView, @NonNull TextView valueText,
      @NonNull ImageView iconView, @NonNull FrameLayout container,
      @NonNull LinearLayoutCompat row1, @NonNull LinearLayoutCompat row2,
      @NonNull SwitchButton buzzerSwitch, @NonNull TextView labelText2, @NonNull ImageView iconView2,
      @NonNull RadioButton radioOn, @NonNull RadioButton radioOff,
      @NonNull SwitchButton thirdSwitch, @NonNull LinearLayoutCompat row3,
      @NonNull LinearLayoutCompat row4, @NonNull TextView valueText2,
      @NonNull LinearLayoutCompat row5, @NonNull LinearLayoutCompat row6,
      @NonNull SwitchButton fourthSwitch, @NonNull TabLayout tabLayout,
      @NonNull TextView footerText1, @NonNull TextView footerText2) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.soundSwitch = soundSwitch;
    this.labelText = labelText;
    this.alarmView = alarmView;
    this.valueText = valueText;
    this.iconView = iconView;
    this.container = container;
    this.row1 = row1;
    this.row2 = row2;
    this.buzzerSwitch = buzzerSwitch;
    this.labelText2 = labelText2;
    this.iconView2 = iconView2;
    this.radioOn = radioOn;
    this.radioOff = radioOff;
    this.thirdSwitch = thirdSwitch;
    this.row3 = row3;
    this.row4 = row4;
    this.valueText2 = valueText2;
    this.row5 = row5;
    this.row6 = row6;
    this.fourthSwitch = fourthSwitch;
    this.tabLayout = tabLayout;
    this.footerText1 = footerText1;
    this.footerText2 = footerText2;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps parent only as the source of layout params, and root stays the layout's
    // own LinearLayoutCompat. Attaching happens by hand below, so attachToParent set to true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below.
    int id;
    // id is assigned before each search, so after a break it still holds the ID whose view was
    // missing. The exception below reports just that one ID, and later lookups are skipped.
    missingId: {
      id = R.id.a;
      LinearLayoutCompat headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.b;
      SwitchButton soundSwitch = ViewBindings.findChildViewById(rootView, id);
      if (soundSwitch == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.alarm_view;
      AlarmView alarmView = ViewBindings.findChildViewById(rootView, id);
      if (alarmView == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.row1;
      LinearLayoutCompat row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      id = R.id.T0;
      LinearLayoutCompat row2 = ViewBindings.findChildViewById(rootView, id);
      if (row2 == null) {
        break missingId;
      }

      id = R.id.U0;
      SwitchButton buzzerSwitch = ViewBindings.findChildViewById(rootView, id);
      if (buzzerSwitch == null) {
        break missingId;
      }

      id = R.id.label_text2;
      TextView labelText2 = ViewBindings.findChildViewById(rootView, id);
      if (labelText2 == null) {
        break missingId;
      }

      id = R.id.icon_view2;
      ImageView iconView2 = ViewBindings.findChildViewById(rootView, id);
      if (iconView2 == null) {
        break missingId;
      }

      id = R.id.A2;
      RadioButton radioOn = ViewBindings.findChildViewById(rootView, id);
      if (radioOn == null) {
        break missingId;
      }

      id = R.id.B2;
      RadioButton radioOff = ViewBindings.findChildViewById(rootView, id);
      if (radioOff == null) {
        break missingId;
      }

      id = R.id.D2;
      SwitchButton thirdSwitch = ViewBindings.findChildViewById(rootView, id);
      if (thirdSwitch == null) {
        break missingId;
      }

      id = R.id.g3;
      LinearLayoutCompat row3 = ViewBindings.findChildViewById(rootView, id);
      if (row3 == null) {
        break missingId;
      }

      id = R.id.i3;
      LinearLayoutCompat row4 = ViewBindings.findChildViewById(rootView, id);
      if (row4 == null) {
        break missingId;
      }

      id = R.id.value_text2;
      TextView valueText2 = ViewBindings.findChildViewById(rootView, id);
      if (valueText2 == null) {
        break missingId;
      }

      id = R.id.j3;
      LinearLayoutCompat row5 = ViewBindings.findChildViewById(rootView, id);
      if (row5 == null) {
        break missingId;
      }

      // row6 (R.id.f3) is searched after row5 (R.id.j3), so when both are absent the exception
      // names j3.
      id = R.id.f3;
      LinearLayoutCompat row6 = ViewBindings.findChildViewById(rootView, id);
      if (row6 == null) {
        break missingId;
      }

      id = R.id.s3;
      SwitchButton fourthSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fourthSwitch == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.footer_text1;
      TextView footerText1 = ViewBindings.findChildViewById(rootView, id);
      if (footerText1 == null) {
        break missingId;
      }

      id = R.id.footer_text2;
      TextView footerText2 = ViewBindings.findChildViewById(rootView, id);
      if (footerText2 == null) {
        break missingId;
      }

      // Only reached once all twenty-four children are found. A root that is not a
      // LinearLayoutCompat makes this cast throw ClassCastException rather than the missing-view
      // error.
      return new FragmentSettingsBinding((LinearLayoutCompat) rootView, headerLayout, soundSwitch,
          labelText, alarmView, valueText, iconView, container, row1, row2, buzzerSwitch,
          labelText2, iconView2, radioOn, radioOff, thirdSwitch, row3, row4, valueText2, row5, row6,
          fourthSwitch, tabLayout, footerText1, footerText2);
    }
    // Converts the failed int ID to its resource name so the NullPointerException message names
    // the layout ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
