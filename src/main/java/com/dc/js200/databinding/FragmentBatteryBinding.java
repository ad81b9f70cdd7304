/*
 * Wraps an inflated fragment_battery view tree in one object that holds forty-six typed view
 * references below the root, plus the root itself. Both inflate overloads build the tree and pass
 * its root to bind. bind looks up each id in field order and only then calls the constructor, so
 * every field of a returned instance is filled. Ten fields are found under ids that differ from
 * their names: x, h0, i, m4, y, D0, E1, d2, l and j1. The first absent id ends the lookup with a
 * NullPointerException carrying that id's resource name. The empty-device include is exposed as an
 * EmptyDeviceBinding, and the chart as the project's BTChart type.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;
import com.dc.js200.util.chart.BTChart;

/**
 * Binds fragment_battery for BatteryFragment. Views with a click handler are looked up by the id
 * the handler compares (x, h0, y, l, d2, m4, i, D0, j1, E1); the rest follow the field names.
 */
public final class FragmentBatteryBinding implements ViewBinding {
    /**
     * Root of the inflated layout. bind casts it to FrameLayout after all lookups, so the layout's
     * top element must be one.
     */
    public final FrameLayout rootView;

    /**
     * Filled from R.id.x, not from an id matching this name. Renaming either the field or the id
     * means editing the lookup in bind as well.
     */
    public final TextView assistStatus;

    /**
     * Filled from R.id.h0.
     */
    public final TextView batteryStatus;

    /**
     * Filled from R.id.card_view.
     */
    public final CardView cardView;

    /**
     * Filled from R.id.chart. The element with that id must be a BTChart, since the generic lookup
     * result is assigned to that type and a mismatch fails there with ClassCastException.
     */
    public final BTChart chart;

    /**
     * Filled from R.id.i.
     */
    public final CheckBox checkBox1;

    /**
     * Filled from R.id.m4.
     */
    public final CheckBox checkBox2;

    /**
     * Binding built by EmptyDeviceBinding.bind over the view found under R.id.empty_device.
     */
    public final EmptyDeviceBinding emptyDevice;

    /**
     * Filled from R.id.frame_layout2. It is the only FrameLayout field besides the root.
     */
    public final FrameLayout frameLayout2;

    public final ImageView imageView1;

    public final ImageView imageView2;

    /**
     * Filled from R.id.y. The other image views use image_viewN ids, except imageView9.
     */
    public final ImageView imageView3;

    public final ImageView imageView4;

    public final ImageView imageView5;

    public final ImageView imageView6;

    public final ImageView imageView7;

    public final ImageView imageView8;

    /**
     * Filled from R.id.D0.
     */
    public final ImageView imageView9;

    public final LinearLayout linearLayout1;

    public final LinearLayout linearLayout2;

    public final LinearLayout linearLayout3;

    public final LinearLayout linearLayout4;

    public final LinearLayout linearLayout5;

    public final LinearLayout linearLayout6;

    public final LinearLayout linearLayout7;

    public final LinearLayout linearLayout8;

    /**
     * Filled from R.id.E1.
     */
    public final LinearLayout linearLayout9;

    /**
     * Filled from R.id.d2. The other linear layouts use linear_layoutN ids, except linearLayout9.
     */
    public final LinearLayout linearLayout10;

    public final LinearLayout linearLayout11;

    public final LinearLayout linearLayout12;

    /**
     * Filled from R.id.l. The other text views use text_viewN ids, except textView17.
     */
    public final TextView textView1;

    public final TextView textView2;

    public final TextView textView3;

    public final TextView textView4;

    public final TextView textView6;

    public final TextView textView7;

    public final TextView textView8;

    public final TextView textView9;

    public final TextView textView10;

    public final TextView textView11;

    public final TextView textView13;

    public final TextView textView14;

    public final TextView textView15;

    public final TextView textView16;

    /**
     * Filled from R.id.j1.
     */
    public final TextView textView17;

    public final TextView textView18;

    public final TextView textView19;

    /**
     * Only stores references and does no lookup or null check. Direct callers must pass views
     * taken from a single fragment_battery tree, in this parameter order, as bind does.
     */
    public FragmentBatteryBinding(
            FrameLayout rootView,
            TextView assistStatus,
            TextView batteryStatus,
            CardView cardView,
            BTChart chart,
            CheckBox checkBox1,
            CheckBox checkBox2,
            EmptyDeviceBinding emptyDevice,
            FrameLayout frameLayout2,
            ImageView imageView1,
            ImageView imageView2,
            ImageView imageView3,
            ImageView imageView4,
            ImageView imageView5,
            ImageView imageView6,
            ImageView imageView7,
            ImageView imageView8,
            ImageView imageView9,
            LinearLayout linearLayout1,
            LinearLayout linearLayout2,
            LinearLayout linearLayout3,
            LinearLayout linearLayout4,
            LinearLayout linearLayout5,
            LinearLayout linearLayout6,
            LinearLayout linearLayout7,
            LinearLayout linearLayout8,
            LinearLayout linearLayout9,
            LinearLayout linearLayout10,
            LinearLayout linearLayout11,
            LinearLayout linearLayout12,
            TextView textView1,
            TextView textView2,
            TextView textView3,
            TextView textView4,
            TextView textView6,
            TextView textView7,
            TextView textView8,
            TextView textView9,
            TextView textView10,
            TextView textView11,
            TextView textView13,
            TextView textView14,
            TextView textView15,
            TextView textView16,
            TextView textView17,
            TextView textView18,
            TextView textView19) {
        this.rootView = rootView;
        this.assistStatus = assistStatus;
        this.batteryStatus = batteryStatus;
        this.cardView = cardView;
        this.chart = chart;
        this.checkBox1 = checkBox1;
        this.checkBox2 = checkBox2;
        this.emptyDevice = emptyDevice;
        this.frameLayout2 = frameLayout2;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.imageView5 = imageView5;
        this.imageView6 = imageView6;
        this.imageView7 = imageView7;
        this.imageView8 = imageView8;
        this.imageView9 = imageView9;
        this.linearLayout1 = linearLayout1;
        this.linearLayout2 = linearLayout2;
        this.linearLayout3 = linearLayout3;
        this.linearLayout4 = linearLayout4;
        this.linearLayout5 = linearLayout5;
        this.linearLayout6 = linearLayout6;
        this.linearLayout7 = linearLayout7;
        this.linearLayout8 = linearLayout8;
        this.linearLayout9 = linearLayout9;
        this.linearLayout10 = linearLayout10;
        this.linearLayout11 = linearLayout11;
        this.linearLayout12 = linearLayout12;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.textView8 = textView8;
        this.textView9 = textView9;
        this.textView10 = textView10;
        this.textView11 = textView11;
        this.textView13 = textView13;
        this.textView14 = textView14;
        this.textView15 = textView15;
        this.textView16 = textView16;
        this.textView17 = textView17;
        this.textView18 = textView18;
        this.textView19 = textView19;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no LayoutParams from a container and is left
     * unattached.
     */
    public static FragmentBatteryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because it is passed straight to
     * addView.
     */
    public static FragmentBatteryBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false makes inflate return the layout's own root. With true it would return
        // parent, and bind would search from and cast that container instead.
        View root = inflater.inflate(R.layout.fragment_battery, parent, false);
        // Attaching is done by hand after inflation, so the binding still points at the layout
        // root while the root also joins parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Runs forty-six lookups in field order. It returns a fully filled binding, or throws
     * NullPointerException naming the first id that was not found.
     */
    public static FragmentBatteryBinding bind(View rootView) {
        // Holds the id of the lookup in progress, so after a break it names the absent view.
        int id;
        // Each break below leaves this labeled block, skips the constructor call and falls through
        // to the error path.
        missingId: {
            // The first check uses R.id.x although the result becomes assistStatus. An error
            // naming x therefore concerns that field.
            id = R.id.x;
            // findChildViewById searches the views below rootView and returns null when the id is
            // absent, which the following check turns into a break.
            TextView assistStatus = ViewBindings.findChildViewById(rootView, id);
            if (assistStatus == null) {
                break missingId;
            }

            // The h0 view becomes batteryStatus.
            id = R.id.h0;
            TextView batteryStatus = ViewBindings.findChildViewById(rootView, id);
            if (batteryStatus == null) {
                break missingId;
            }

            id = R.id.card_view;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.chart;
            // The lookup is generic, so the element found under chart is cast to BTChart on this
            // assignment.
            BTChart chart = ViewBindings.findChildViewById(rootView, id);
            if (chart == null) {
                break missingId;
            }

            // The checkboxes are checked as i, then m4. If both are absent, only i appears in the
            // error.
            id = R.id.i;
            CheckBox checkBox1 = ViewBindings.findChildViewById(rootView, id);
            if (checkBox1 == null) {
                break missingId;
            }

            id = R.id.m4;
            CheckBox checkBox2 = ViewBindings.findChildViewById(rootView, id);
            if (checkBox2 == null) {
                break missingId;
            }

            id = R.id.empty_device;
            View emptyDevice = ViewBindings.findChildViewById(rootView, id);
            if (emptyDevice == null) {
                break missingId;
            }
            // The include is wrapped right after its null check, before the remaining lookups run.
            EmptyDeviceBinding binding_emptyDevice = EmptyDeviceBinding.bind(emptyDevice);

            id = R.id.frame_layout2;
            FrameLayout frameLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (frameLayout2 == null) {
                break missingId;
            }

            id = R.id.image_view1;
            ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
            if (imageView1 == null) {
                break missingId;
            }

            id = R.id.image_view2;
            ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
            if (imageView2 == null) {
                break missingId;
            }

            // The y view becomes imageView3, between the image_view2 and image_view4 lookups.
            id = R.id.y;
            ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
            if (imageView3 == null) {
                break missingId;
            }

            id = R.id.image_view4;
            ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
            if (imageView4 == null) {
                break missingId;
            }

            id = R.id.image_view5;
            ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
            if (imageView5 == null) {
                break missingId;
            }

            id = R.id.image_view6;
            ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
            if (imageView6 == null) {
                break missingId;
            }

            id = R.id.image_view7;
            ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
            if (imageView7 == null) {
                break missingId;
            }

            id = R.id.image_view8;
            ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
            if (imageView8 == null) {
                break missingId;
            }

            // The D0 view becomes imageView9, the last image lookup.
            id = R.id.D0;
            ImageView imageView9 = ViewBindings.findChildViewById(rootView, id);
            if (imageView9 == null) {
                break missingId;
            }

            id = R.id.linear_layout1;
            LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout1 == null) {
                break missingId;
            }

            id = R.id.linear_layout2;
            LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout2 == null) {
                break missingId;
            }

            id = R.id.linear_layout3;
            LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout3 == null) {
                break missingId;
            }

            id = R.id.linear_layout4;
            LinearLayout linearLayout4 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout4 == null) {
                break missingId;
            }

            id = R.id.linear_layout5;
            LinearLayout linearLayout5 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout5 == null) {
                break missingId;
            }

            id = R.id.linear_layout6;
            LinearLayout linearLayout6 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout6 == null) {
                break missingId;
            }

            id = R.id.linear_layout7;
            LinearLayout linearLayout7 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout7 == null) {
                break missingId;
            }

            id = R.id.linear_layout8;
            LinearLayout linearLayout8 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout8 == null) {
                break missingId;
            }

            // The E1 view becomes linearLayout9.
            id = R.id.E1;
            LinearLayout linearLayout9 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout9 == null) {
                break missingId;
            }

            // The d2 view becomes linearLayout10.
            id = R.id.d2;
            LinearLayout linearLayout10 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout10 == null) {
                break missingId;
            }

            id = R.id.linear_layout11;
            LinearLayout linearLayout11 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout11 == null) {
                break missingId;
            }

            id = R.id.linear_layout12;
            LinearLayout linearLayout12 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout12 == null) {
                break missingId;
            }

            // The l view becomes textView1, the first text lookup.
            id = R.id.l;
            TextView textView1 = ViewBindings.findChildViewById(rootView, id);
            if (textView1 == null) {
                break missingId;
            }

            id = R.id.text_view2;
            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            id = R.id.text_view3;
            TextView textView3 = ViewBindings.findChildViewById(rootView, id);
            if (textView3 == null) {
                break missingId;
            }

            id = R.id.text_view4;
            TextView textView4 = ViewBindings.findChildViewById(rootView, id);
            if (textView4 == null) {
                break missingId;
            }

            id = R.id.text_view6;
            TextView textView6 = ViewBindings.findChildViewById(rootView, id);
            if (textView6 == null) {
                break missingId;
            }

            id = R.id.text_view7;
            TextView textView7 = ViewBindings.findChildViewById(rootView, id);
            if (textView7 == null) {
                break missingId;
            }

            id = R.id.text_view8;
            TextView textView8 = ViewBindings.findChildViewById(rootView, id);
            if (textView8 == null) {
                break missingId;
            }

            id = R.id.text_view9;
            TextView textView9 = ViewBindings.findChildViewById(rootView, id);
            if (textView9 == null) {
                break missingId;
            }

            id = R.id.text_view10;
            TextView textView10 = ViewBindings.findChildViewById(rootView, id);
            if (textView10 == null) {
                break missingId;
            }

            id = R.id.text_view11;
            TextView textView11 = ViewBindings.findChildViewById(rootView, id);
            if (textView11 == null) {
                break missingId;
            }

            id = R.id.text_view13;
            TextView textView13 = ViewBindings.findChildViewById(rootView, id);
            if (textView13 == null) {
                break missingId;
            }

            id = R.id.text_view14;
            TextView textView14 = ViewBindings.findChildViewById(rootView, id);
            if (textView14 == null) {
                break missingId;
            }

            id = R.id.text_view15;
            TextView textView15 = ViewBindings.findChildViewById(rootView, id);
            if (textView15 == null) {
                break missingId;
            }

            id = R.id.text_view16;
            TextView textView16 = ViewBindings.findChildViewById(rootView, id);
            if (textView16 == null) {
                break missingId;
            }

            // The j1 view becomes textView17, between the text_view16 and text_view18 lookups.
            id = R.id.j1;
            TextView textView17 = ViewBindings.findChildViewById(rootView, id);
            if (textView17 == null) {
                break missingId;
            }

            id = R.id.text_view18;
            TextView textView18 = ViewBindings.findChildViewById(rootView, id);
            if (textView18 == null) {
                break missingId;
            }

            id = R.id.text_view19;
            TextView textView19 = ViewBindings.findChildViewById(rootView, id);
            if (textView19 == null) {
                break missingId;
            }

            // Reached only when every lookup above succeeded. The cast throws ClassCastException
            // if the root is not a FrameLayout.
            return new FragmentBatteryBinding((FrameLayout) rootView, assistStatus, batteryStatus, cardView, chart, checkBox1, checkBox2, binding_emptyDevice, frameLayout2, imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8, imageView9, linearLayout1, linearLayout2, linearLayout3, linearLayout4, linearLayout5, linearLayout6, linearLayout7, linearLayout8, linearLayout9, linearLayout10, linearLayout11, linearLayout12, textView1, textView2, textView3, textView4, textView6, textView7, textView8, textView9, textView10, textView11, textView13, textView14, textView15, textView16, textView17, textView18, textView19);
        }
        // Turns the numeric id left in id back into its full resource name. For example, the name
        // ends in id/x if the very first lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        // An unchecked exception, so callers need no throws clause. The message is the fixed
        // prefix joined to that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
