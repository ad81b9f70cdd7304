/*
 * Holds typed references to a dialog layout rooted in a LinearLayoutCompat with a divider, an
 * image and four texts. inflate builds the tree from R.layout.H, and bind resolves the six
 * children. The holder is built only when every child is found; otherwise bind throws with the
 * resource name of the first missing id.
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

public final class DialogTipBinding implements ViewBinding {
    public final LinearLayoutCompat rootView;

    public final View divider;

    public final TextView firstText;

    public final ImageView image;

    public final TextView secondText;

    public final TextView thirdText;

    public final TextView fourthText;

    public DialogTipBinding(LinearLayoutCompat rootView, View divider,
                            TextView firstText, ImageView image,
                            TextView secondText, TextView thirdText,
                            TextView fourthText) {
        this.rootView = rootView;
        this.divider = divider;
        this.firstText = firstText;
        this.image = image;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root is neither attached nor given container layout
     * params.
     */
    public static DialogTipBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogTipBinding inflate(LayoutInflater inflater,
                                           ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the tree itself. addView below attaches it when asked, which
        // keeps root as the layout's own top view for bind.
        View root = inflater.inflate(R.layout.H, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogTipBinding bind(View rootView) {
        int id;
        // The divider is looked up as a plain View, so a view of any type with id p0 satisfies it.
        // The image uses B0, an id other layouts also bind, which does not clash because each
        // search stays under this rootView.
        missingId: {
            id = R.id.p0;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.w0;
            TextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = R.id.B0;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.r3;
            TextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            id = R.id.y3;
            TextView thirdText = ViewBindings.findChildViewById(rootView, id);
            if (thirdText == null) {
                break missingId;
            }

            id = R.id.z3;
            TextView fourthText = ViewBindings.findChildViewById(rootView, id);
            if (fourthText == null) {
                break missingId;
            }

            return new DialogTipBinding((LinearLayoutCompat) rootView, divider, firstText, image,
                    secondText, thirdText, fourthText);
        }
        // Reached only by a break, when id holds the id that failed. The lookups run in field
        // order, so the earliest missing one is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
