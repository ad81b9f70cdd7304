/*
 * Binds an existing RelativeLayout tree that holds a CenterTextView and an image. It offers no
 * inflate, so callers must inflate the layout themselves and pass its root to bind.
 */
package com.dc.js200.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;
import com.dc.js200.util.textview.CenterTextView;

public final class EmptyDeviceBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final CenterTextView addButton;

    public final ImageView emptyImage;

    public EmptyDeviceBinding(RelativeLayout rootView,
                              CenterTextView addButton,
                              ImageView emptyImage) {
        this.rootView = rootView;
        this.addButton = addButton;
        this.emptyImage = emptyImage;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static EmptyDeviceBinding bind(View rootView) {
        int id;
        missingId: {
            // The CenterTextView is looked up first, so its id is the one named when both children
            // are missing.
            id = R.id.e;
            CenterTextView centerText = ViewBindings.findChildViewById(rootView, id);
            if (centerText == null) {
                break missingId;
            }

            id = R.id.s1;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            // The local names differ from the fields: through constructor order, centerText
            // becomes addButton and image becomes emptyImage.
            return new EmptyDeviceBinding((RelativeLayout) rootView, centerText, image);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
