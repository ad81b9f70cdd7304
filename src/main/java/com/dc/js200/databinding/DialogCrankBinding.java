/*
 * Holds typed references to the views of the dialog_crank layout, so callers need no lookups of
 * their own. Either inflate overload builds the tree from R.layout.dialog_crank and hands its root
 * to bind. bind finds each required child by id and stops with the resource name of the first one
 * absent. The root must be a LinearLayout, since bind casts it, and every reference stays fixed
 * once the binding exists.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

/**
 * Binds dialog_crank for DialogCrankActivity: tvTime, tvVoltage, tvCurrent and the close button
 * tvClose.
 */
public final class DialogCrankBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final TextView tvClose;

    public final TextView tvCurrent;

    public final TextView tvTime;

    public final TextView tvVoltage;

    public DialogCrankBinding(
            LinearLayout rootView,
            TextView tvClose,
            TextView tvCurrent,
            TextView tvTime,
            TextView tvVoltage) {
        this.rootView = rootView;
        this.tvClose = tvClose;
        this.tvCurrent = tvCurrent;
        this.tvTime = tvTime;
        this.tvVoltage = tvVoltage;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent, the root's layout_* attributes get no container to resolve against.
     */
    public static DialogCrankBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach; the root is added to parent here only on request,
     * so attachToParent true needs a non-null parent.
     */
    public static DialogCrankBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_crank, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Views are looked up in a fixed order, and id always holds the last id tried, so the error
     * names exactly the first view that is missing.
     */
    public static DialogCrankBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.tv_close;
            TextView tvClose = ViewBindings.findChildViewById(rootView, id);
            if (tvClose == null) {
                break missingId;
            }

            id = R.id.tv_current;
            TextView tvCurrent = ViewBindings.findChildViewById(rootView, id);
            if (tvCurrent == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.tv_voltage;
            TextView tvVoltage = ViewBindings.findChildViewById(rootView, id);
            if (tvVoltage == null) {
                break missingId;
            }

            // Throws ClassCastException if rootView is not a LinearLayout.
            return new DialogCrankBinding((LinearLayout) rootView, tvClose, tvCurrent, tvTime, tvVoltage);
        }
        // getResourceName gives the full package:type/entry name, so the message is readable
        // rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
