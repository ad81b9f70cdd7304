/*
 * Holds typed references to a dialog layout whose root is a LinearLayoutCompat with two images and
 * four texts. Both inflate overloads build the view tree from R.layout.G and hand it to bind. bind
 * looks up all six children and either builds the holder or throws, naming the first id it could
 * not find. Callers then reach the views through the public final fields and the root through
 * getRoot.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

public final class DialogProtectBinding implements ViewBinding {
    public final LinearLayoutCompat rootView;

    public final ImageView firstImage;

    public final TextView firstText;

    public final ImageView secondImage;

    public final TextView secondText;

    public final TextView thirdText;

    public final TextView fourthText;

    public DialogProtectBinding(LinearLayoutCompat rootView,
                                ImageView firstImage,
                                TextView firstText,
                                ImageView secondImage,
                                TextView secondText,
                                TextView thirdText,
                                TextView fourthText) {
        this.rootView = rootView;
        this.firstImage = firstImage;
        this.firstText = firstText;
        this.secondImage = secondImage;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    public static DialogProtectBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogProtectBinding inflate(LayoutInflater inflater,
                                               ViewGroup parent,
                                               boolean attachToParent) {
        // attachToRoot stays false, so the inflater uses parent only for layout params. Attaching
        // is left to addView below, which keeps root as the layout's own top view for bind. A true
        // attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.G, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogProtectBinding bind(View rootView) {
        int id;
        // Each lookup writes its id into id before searching, so a break out of this block leaves
        // id holding the first missing child. The order of the six lookups therefore decides which
        // name the error reports: if both u1 and C2 are absent, the message names u1.
        missingId: {
            id = R.id.B0;
            ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
            if (firstImage == null) {
                break missingId;
            }

            id = R.id.u1;
            TextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = R.id.N1;
            ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
            if (secondImage == null) {
                break missingId;
            }

            id = R.id.C2;
            TextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            id = R.id.A3;
            TextView thirdText = ViewBindings.findChildViewById(rootView, id);
            if (thirdText == null) {
                break missingId;
            }

            id = R.id.D3;
            TextView fourthText = ViewBindings.findChildViewById(rootView, id);
            if (fourthText == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a LinearLayoutCompat; any other root type
            // throws ClassCastException here.
            return new DialogProtectBinding((LinearLayoutCompat) rootView, firstImage, firstText,
                    secondImage, secondText, thirdText, fourthText);
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
