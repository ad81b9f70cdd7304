/*
 * Binds the custom tab layout, an icon ImageView and a title text view under a LinearLayout root.
 * inflate creates the layout and optionally adds it to a parent, then bind resolves both children
 * or throws, naming the first one missing.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

public final class TabcustomlayoutBinding implements ViewBinding {

    public final LinearLayout rootView;

    public final ImageView ivTabIcon;

    public final AppCompatTextView tvTabTitle;

    public TabcustomlayoutBinding(LinearLayout linearLayout, ImageView imageView, AppCompatTextView appCompatTextView) {
        this.rootView = linearLayout;
        this.ivTabIcon = imageView;
        this.tvTabTitle = appCompatTextView;
    }

    public static TabcustomlayoutBinding bind(View view) {
        // i always holds the ID currently being looked up, so the exception after the nested
        // checks names whichever view was not found, e.g. tv_tab_title when the icon exists but
        // the title does not.
        int i = R.id.iv_tab_icon;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_tab_icon);
        if (imageView != null) {
            i = R.id.tv_tab_title;
            AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.tv_tab_title);
            if (appCompatTextView != null) {
                return new TabcustomlayoutBinding((LinearLayout) view, imageView, appCompatTextView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static TabcustomlayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static TabcustomlayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflated detached so bind gets the layout root, then added to the parent only on
        // request.
        View inflate = layoutInflater.inflate(R.layout.tabcustomlayout, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
