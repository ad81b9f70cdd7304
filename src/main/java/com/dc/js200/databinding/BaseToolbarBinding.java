/*
 * Holds the title bar's back image and three text views. There is no inflate method, so this
 * binding is made only by calling bind on a view that is already inflated, as BaseActivityBinding
 * does with its include. bind searches below the RelativeLayout root for imgBack,
 * tvNavChannelTitle, tvNavRightTitle and tvTitle, in that order. The first one that is absent
 * triggers a NullPointerException naming it.
 */
package com.dc.js200.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

/**
 * Binds layout base_toolbar, the title bar included by base_activity.
 */
public final class BaseToolbarBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final ImageView imgBack;

    public final TextView tvNavChannelTitle;

    public final TextView tvNavRightTitle;

    public final TextView tvTitle;

    public BaseToolbarBinding(RelativeLayout rootView, ImageView imgBack, TextView tvNavChannelTitle,
                              TextView tvNavRightTitle, TextView tvTitle) {
        this.rootView = rootView;
        this.imgBack = imgBack;
        this.tvNavChannelTitle = tvNavChannelTitle;
        this.tvNavRightTitle = tvNavRightTitle;
        this.tvTitle = tvTitle;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static BaseToolbarBinding bind(View rootView) {
        int id;
        // id tracks the current lookup, so a break reports exactly the view that was not found.
        // For example, if tvTitle is absent, the other three were already found.
        missingId: {
            id = R.id.imgBack;
            ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
            if (imgBack == null) {
                break missingId;
            }

            id = R.id.tvNavChannelTitle;
            TextView tvNavChannelTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvNavChannelTitle == null) {
                break missingId;
            }

            id = R.id.tvNavRightTitle;
            TextView tvNavRightTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvNavRightTitle == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout. A toolbar whose root is another type fails here
            // with ClassCastException.
            return new BaseToolbarBinding((RelativeLayout) rootView, imgBack, tvNavChannelTitle,
                    tvNavRightTitle, tvTitle);
        }
        // The resource name of the first absent ID goes into the message. When reached through
        // BaseActivityBinding.bind, this is the exception its caller sees.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
