/*
 * Binds a layout from R.layout.O with a LinearLayout root and a single RadioButton. inflate builds
 * the tree, and bind requires the radio button before returning the holder.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

public final class FirstEditParameterLayoutBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final RadioButton radioButton;

    public FirstEditParameterLayoutBinding(LinearLayout rootView,
                                           RadioButton radioButton) {
        this.rootView = rootView;
        this.radioButton = radioButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FirstEditParameterLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FirstEditParameterLayoutBinding inflate(LayoutInflater inflater,
                                                          ViewGroup parent,
                                                          boolean attachToParent) {
        // attachToRoot stays false, so the returned root is the layout itself. When attachToParent
        // is true the view is added to parent afterwards, which requires parent to be non-null.
        View root = inflater.inflate(R.layout.O, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FirstEditParameterLayoutBinding bind(View rootView) {
        int id;
        missingId: {
            // Other layouts bind B0 as an ImageView, but under this root it must be a RadioButton.
            // Each lookup is confined to the given root, so the shared id does not clash.
            id = R.id.B0;
            RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
            if (radioButton == null) {
                break missingId;
            }

            return new FirstEditParameterLayoutBinding((LinearLayout) rootView, radioButton);
        }
        // Reached only when B0 is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
