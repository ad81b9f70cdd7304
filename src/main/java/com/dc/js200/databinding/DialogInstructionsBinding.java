/*
 * Gives the tips dialog typed access to the views of the dialog_instructions layout. The inflate
 * overloads build the tree and pass its root to bind. bind resolves four required children in a
 * fixed order and throws on the first that is absent, naming its resource. The root is cast to
 * LinearLayout, so the layout's top element must be one.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

/**
 * Binds layout dialog_instructions (TipsDialog): title and tips text, with titleText (cancel) and
 * iconImage (confirm) as the views that close it.
 */
public final class DialogInstructionsBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final ImageView iconImage;

    public final TextView tips;

    public final TextView title;

    public final TextView titleText;

    public DialogInstructionsBinding(LinearLayout rootView, ImageView iconImage, TextView tips,
                                     TextView title, TextView titleText) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.tips = tips;
        this.title = title;
        this.titleText = titleText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * A null parent leaves the root's layout_* attributes unresolved.
     */
    public static DialogInstructionsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is added to parent here, not by the inflater, and only when attachToParent is true;
     * parent must then be non-null.
     */
    public static DialogInstructionsBinding inflate(LayoutInflater inflater,
                                                    ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_instructions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id keeps the last id tried, so the error reports the exact view that broke the chain.
     */
    public static DialogInstructionsBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.iconImage;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.tips;
            TextView tips = ViewBindings.findChildViewById(rootView, id);
            if (tips == null) {
                break missingId;
            }

            // R.id.title is the same app-wide id DialogDayBinding uses; the lookup searches only
            // under rootView, so the shared name does not clash.
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // Throws ClassCastException if rootView is not a LinearLayout.
            return new DialogInstructionsBinding((LinearLayout) rootView, iconImage, tips, title, titleText);
        }
        // getResourceName turns the int id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
