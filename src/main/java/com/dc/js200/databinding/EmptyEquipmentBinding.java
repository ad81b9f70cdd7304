/*
 * Binds a layout from R.layout.L with a LinearLayoutCompat root and one nested LinearLayoutCompat
 * child. inflate builds the tree, and bind checks that the child exists before building the
 * holder.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

public final class EmptyEquipmentBinding implements ViewBinding {
    public final LinearLayoutCompat rootView;

    public final LinearLayoutCompat contentLayout;

    public EmptyEquipmentBinding(LinearLayoutCompat rootView,
                                 LinearLayoutCompat contentLayout) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent and without attaching.
     */
    public static EmptyEquipmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EmptyEquipmentBinding inflate(LayoutInflater inflater,
                                                ViewGroup parent, boolean attachToParent) {
        // Attachment is left to addView so that bind receives the new root, not the parent.
        View root = inflater.inflate(R.layout.L, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EmptyEquipmentBinding bind(View rootView) {
        int id;
        missingId: {
            // Only r1 is required; when it is absent, id still holds r1 and the exception names
            // it.
            id = R.id.r1;
            LinearLayoutCompat contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            // Both the root and contentLayout must be LinearLayoutCompat; a root of another type
            // throws ClassCastException at this cast.
            return new EmptyEquipmentBinding((LinearLayoutCompat) rootView, contentLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
