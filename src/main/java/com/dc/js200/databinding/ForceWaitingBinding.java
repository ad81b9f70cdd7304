/*
 * Binds an existing LinearLayoutCompat tree with one text, which the caller inflates and passes to
 * bind. The holder is built only if that text is found.
 */
package com.dc.js200.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

public final class ForceWaitingBinding implements ViewBinding {
    public final LinearLayoutCompat rootView;

    public final TextView tvCountdown;

    public ForceWaitingBinding(LinearLayoutCompat rootView, TextView tvCountdown) {
        this.rootView = rootView;
        this.tvCountdown = tvCountdown;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    public static ForceWaitingBinding bind(View rootView) {
        int id;
        missingId: {
            // The found text is stored as tvCountdown. If x3 is absent, the block is left and id
            // still names x3 for the exception.
            id = R.id.x3;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // A root that is not a LinearLayoutCompat throws ClassCastException here.
            return new ForceWaitingBinding((LinearLayoutCompat) rootView, text);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
