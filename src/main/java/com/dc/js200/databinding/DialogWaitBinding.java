/*
 * Binds a two-view dialog layout from R.layout.I: an image and a message text under a LinearLayout
 * root. inflate builds the tree and passes it to bind, which returns the holder or throws naming
 * the missing id.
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

public final class DialogWaitBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final ImageView image;

    public final TextView message;

    public DialogWaitBinding(LinearLayout rootView, ImageView image,
                             TextView message) {
        this.rootView = rootView;
        this.image = image;
        this.message = message;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogWaitBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogWaitBinding inflate(LayoutInflater inflater,
                                            ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false and adding the view separately means bind always gets
        // the inflated root. A true attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.I, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogWaitBinding bind(View rootView) {
        int id;
        // X1 is checked before o2, so if both are absent the message names X1.
        missingId: {
            id = R.id.X1;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.o2;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            // Unlike the LinearLayoutCompat roots of the other dialog holders, this root is cast
            // to the framework LinearLayout.
            return new DialogWaitBinding((LinearLayout) rootView, image, message);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
