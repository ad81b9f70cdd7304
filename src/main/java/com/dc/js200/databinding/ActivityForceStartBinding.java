/*
 * Gives the force-start screen typed access to its views. inflate builds the layout without
 * attaching it, adds it to a parent only when asked, and passes the root to bind. bind looks up
 * the three included panels by ID below the root and wraps each one in its own binding class. The
 * root FrameLayout is stored twice, as rootView and as layoutContainer. If any panel is absent,
 * bind throws a NullPointerException naming that ID, so a caller either gets a binding with every
 * field set or no binding at all.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

/**
 * Binds activity_force_start: the FrameLayout root is layoutContainer itself, holding the status
 * (force_default), countdown (force_waiting) and finish (force_fail) panels as includes.
 */
public final class ActivityForceStartBinding implements ViewBinding {
    public final FrameLayout rootView;

    /**
     * The same object as rootView, since bind casts the root for both.
     */
    public final FrameLayout layoutContainer;

    public final ForceWaitingBinding layoutCountdown;

    public final ForceFailBinding layoutFinish;

    public final ForceDefaultBinding layoutStatus;

    public ActivityForceStartBinding(FrameLayout rootView,
                                     FrameLayout layoutContainer,
                                     ForceWaitingBinding layoutCountdown,
                                     ForceFailBinding layoutFinish,
                                     ForceDefaultBinding layoutStatus) {
        this.rootView = rootView;
        this.layoutContainer = layoutContainer;
        this.layoutCountdown = layoutCountdown;
        this.layoutFinish = layoutFinish;
        this.layoutStatus = layoutStatus;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityForceStartBinding inflate(LayoutInflater inflater) {
        // With no parent, the layout_ attributes on the XML root are not turned into layout params
        // for any container.
        return inflate(inflater, null, false);
    }

    public static ActivityForceStartBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                    boolean attachToParent) {
        // Passing the parent with attach set to false lets the parent supply layout params for the
        // root, and adding the view is left to the branch below. attachToParent true needs a
        // non-null parent, because addView is called on it.
        View root = inflater.inflate(R.layout.activity_force_start, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityForceStartBinding bind(View rootView) {
        // id holds the ID being looked up at each step, so when a lookup breaks out of the block,
        // id still names the view that was not found.
        int id;
        missingId: {
            // The container is the root view, which findChildViewById does not search.
            FrameLayout layoutContainer = (FrameLayout) rootView;

            id = R.id.layout_countdown;
            View layoutCountdown = ViewBindings.findChildViewById(rootView, id);
            if (layoutCountdown == null) {
                break missingId;
            }
            // The include's root view is found by the include's own ID, then
            // ForceWaitingBinding.bind resolves that panel's children. Anything it throws passes
            // straight to the caller.
            ForceWaitingBinding binding_layoutCountdown = ForceWaitingBinding.bind(layoutCountdown);

            id = R.id.layout_finish;
            View layoutFinish = ViewBindings.findChildViewById(rootView, id);
            if (layoutFinish == null) {
                break missingId;
            }
            ForceFailBinding binding_layoutFinish = ForceFailBinding.bind(layoutFinish);

            id = R.id.layout_status;
            View layoutStatus = ViewBindings.findChildViewById(rootView, id);
            if (layoutStatus == null) {
                break missingId;
            }
            ForceDefaultBinding binding_layoutStatus = ForceDefaultBinding.bind(layoutStatus);

            // A root that is not a FrameLayout fails this cast with ClassCastException, but only
            // after all three lookups have succeeded.
            return new ActivityForceStartBinding((FrameLayout) rootView, layoutContainer,
                    binding_layoutCountdown, binding_layoutFinish, binding_layoutStatus);
        }
        // getResourceName turns the numeric ID into its package:type/entry name for the message.
        // For example, an absent layout_finish is reported by name, which means layout_countdown
        // was already found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
