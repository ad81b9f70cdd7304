/*
 * Binds an existing LinearLayoutCompat tree with two texts. With no inflate, the caller supplies
 * the root, and bind requires both children before building the holder.
 */
package com.dc.js200.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

public final class ForceFailBinding implements ViewBinding {
    public final LinearLayoutCompat rootView;

    public final TextView firstText;

    public final TextView btnRetry;

    public ForceFailBinding(LinearLayoutCompat rootView,
                            TextView firstText,
                            TextView btnRetry) {
        this.rootView = rootView;
        this.firstText = firstText;
        this.btnRetry = btnRetry;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    /**
     * ForceDefaultBinding needs A1 and B1 as well, so a root that passes this bind may still fail
     * there if its other four ids are absent.
     */
    public static ForceFailBinding bind(View rootView) {
        int id;
        missingId: {
            // The same A1 and B1 ids are bound as tvTip and btnStart in ForceDefaultBinding.
            // Here they are the first and second texts.
            id = R.id.A1;
            TextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = R.id.B1;
            TextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            // secondText is stored as btnRetry through constructor position.
            return new ForceFailBinding((LinearLayoutCompat) rootView, firstText, secondText);
        }
        // A missing A1 is reported even if B1 is also missing, because lookup stops at the first
        // failure.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
