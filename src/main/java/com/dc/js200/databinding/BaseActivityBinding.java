/*
 * Binds the shared activity frame. bind finds contentFrame and the included toolbar below the
 * LinearLayout root, and wraps the toolbar view in BaseToolbarBinding. That binding in turn
 * requires the toolbar's four views. A missing frame or toolbar ends bind with a
 * NullPointerException naming its ID. inflate is the usual entry: it inflates without attaching,
 * optionally adds the root to a parent, then binds.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

/**
 * Binds layout base_activity: the shared title bar above the frame that holds each screen's content.
 */
public final class BaseActivityBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final FrameLayout contentFrame;

    public final BaseToolbarBinding toolbarBinding;

    public BaseActivityBinding(LinearLayout rootView, FrameLayout contentFrame,
                               BaseToolbarBinding toolbarBinding) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.toolbarBinding = toolbarBinding;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static BaseActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BaseActivityBinding inflate(LayoutInflater inflater,
                                              ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent, because addView is called on it.
        View root = inflater.inflate(R.layout.base_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BaseActivityBinding bind(View rootView) {
        int id;
        missingId: {
            // contentFrame is looked up first, so if both it and the toolbar are absent, the error
            // names contentFrame.
            id = R.id.contentFrame;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            id = R.id.toolbarBinding;
            View toolbarBinding = ViewBindings.findChildViewById(rootView, id);
            if (toolbarBinding == null) {
                break missingId;
            }
            // BaseToolbarBinding.bind runs its own four lookups inside the toolbar view. If one of
            // those is absent, its NullPointerException names that inner view instead.
            BaseToolbarBinding binding_toolbarBinding = BaseToolbarBinding.bind(toolbarBinding);

            // The root is cast to LinearLayout only after both lookups and the toolbar binding
            // have succeeded.
            return new BaseActivityBinding((LinearLayout) rootView, contentFrame, binding_toolbarBinding);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
