/*
 * Wraps an inflated fragment_assist view tree in one object that holds typed references to
 * twenty-three views below the root, plus the root itself. Both inflate overloads build the tree
 * and pass its root to bind. bind looks up every id in a fixed order, casts the root to
 * FrameLayout and hands all the references to the constructor, so a finished instance exists only
 * when every lookup has succeeded. The first id that finds nothing stops the process and is
 * reported by its resource name in a NullPointerException. The included empty-device view is
 * exposed as its own EmptyDeviceBinding, not as a raw View.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

/**
 * Binds fragment_assist for AssistFragment: device header, booster status, value tiles, last crank
 * card and the force-start button.
 */
public final class FragmentAssistBinding implements ViewBinding {
    /**
     * Root of the inflated layout. bind casts whatever root it is given to FrameLayout, so the
     * layout's top element must be one.
     */
    public final FrameLayout rootView;

    /**
     * Taken from R.id.assist_status, which is the first id bind checks.
     */
    public final TextView assistStatus;

    /**
     * Binding built by EmptyDeviceBinding.bind over the view found under R.id.empty_device. Views
     * inside that included subtree are reached through this object.
     */
    public final EmptyDeviceBinding emptyDevice;

    /**
     * Like the image, linear and text fields that follow, its name matches its resource id
     * (frame_layout1 here), and bind looks the fields up in declaration order.
     */
    public final FrameLayout frameLayout1;

    public final ImageView imageView1;

    public final ImageView imageView2;

    public final ImageView imageView3;

    public final ImageView imageView4;

    public final LinearLayout linearLayout1;

    public final LinearLayout linearLayout2;

    public final LinearLayout linearLayout3;

    public final LinearLayout linearLayout4;

    public final LinearLayout linearLayout5;

    public final LinearLayout linearLayout6;

    public final LinearLayout linearLayout7;

    public final TextView textView1;

    public final TextView textView2;

    public final TextView textView3;

    public final TextView textView4;

    public final TextView textView6;

    public final TextView textView7;

    public final TextView textView8;

    public final TextView textView9;

    public final TextView textView10;

    /**
     * Only stores references and does no lookup or null check. Direct callers must pass views
     * taken from a single fragment_assist tree, as bind does.
     */
    public FragmentAssistBinding(
            FrameLayout rootView,
            TextView assistStatus,
            EmptyDeviceBinding emptyDevice,
            FrameLayout frameLayout1,
            ImageView imageView1,
            ImageView imageView2,
            ImageView imageView3,
            ImageView imageView4,
            LinearLayout linearLayout1,
            LinearLayout linearLayout2,
            LinearLayout linearLayout3,
            LinearLayout linearLayout4,
            LinearLayout linearLayout5,
            LinearLayout linearLayout6,
            LinearLayout linearLayout7,
            TextView textView1,
            TextView textView2,
            TextView textView3,
            TextView textView4,
            TextView textView6,
            TextView textView7,
            TextView textView8,
            TextView textView9,
            TextView textView10) {
        this.rootView = rootView;
        this.assistStatus = assistStatus;
        this.emptyDevice = emptyDevice;
        this.frameLayout1 = frameLayout1;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.linearLayout1 = linearLayout1;
        this.linearLayout2 = linearLayout2;
        this.linearLayout3 = linearLayout3;
        this.linearLayout4 = linearLayout4;
        this.linearLayout5 = linearLayout5;
        this.linearLayout6 = linearLayout6;
        this.linearLayout7 = linearLayout7;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.textView8 = textView8;
        this.textView9 = textView9;
        this.textView10 = textView10;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no LayoutParams from a container and is left
     * unattached.
     */
    public static FragmentAssistBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because it is passed straight to
     * addView.
     */
    public static FragmentAssistBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false makes inflate return the layout's own root. With true it would return
        // parent instead, and bind would then search from and cast the wrong view.
        View root = inflater.inflate(R.layout.fragment_assist, parent, false);
        // Attaching is done by hand after inflation, so the binding still points at the layout
        // root while the root also joins parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * On success every field of the result is non-null. Otherwise it throws NullPointerException
     * naming the first required id it could not find.
     */
    public static FragmentAssistBinding bind(View rootView) {
        // Holds the id of the lookup in progress. After a break it therefore still names the view
        // that was absent.
        int id;
        // Each break below leaves this labeled block, skips the constructor call and falls through
        // to the error path.
        missingId: {
            id = R.id.assist_status;
            // findChildViewById searches the views below rootView and returns null when the id is
            // absent, which the check below turns into a break.
            TextView assistStatus = ViewBindings.findChildViewById(rootView, id);
            if (assistStatus == null) {
                break missingId;
            }

            id = R.id.empty_device;
            View emptyDevice = ViewBindings.findChildViewById(rootView, id);
            if (emptyDevice == null) {
                break missingId;
            }
            // The included view is wrapped right after its null check, before the remaining
            // lookups run.
            EmptyDeviceBinding binding_emptyDevice = EmptyDeviceBinding.bind(emptyDevice);

            id = R.id.frame_layout1;
            FrameLayout frameLayout1 = ViewBindings.findChildViewById(rootView, id);
            if (frameLayout1 == null) {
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

            id = R.id.image_view3;
            ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
            if (imageView3 == null) {
                break missingId;
            }

            id = R.id.image_view4;
            ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
            if (imageView4 == null) {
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

            id = R.id.text_view1;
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

            // Reached only after all twenty-three lookups succeed. The cast throws
            // ClassCastException if the root is not a FrameLayout.
            return new FragmentAssistBinding((FrameLayout) rootView, assistStatus, binding_emptyDevice, frameLayout1, imageView1, imageView2, imageView3, imageView4, linearLayout1, linearLayout2, linearLayout3, linearLayout4, linearLayout5, linearLayout6, linearLayout7, textView1, textView2, textView3, textView4, textView6, textView7, textView8, textView9, textView10);
        }
        // Turns the numeric id left in id back into its full resource name. For example, the name
        // ends in id/assist_status if the very first lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        // An unchecked exception, so callers need no throws clause. The message is the fixed
        // prefix joined to that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
