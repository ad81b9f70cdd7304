/*
 * Wraps the fragment base layout, whose root FrameLayout is also the container. bind casts the
 * root once and stores the same object in both fields. Only the three-argument inflate exists, so
 * callers always pass a parent (or null) and the attach flag.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.dc.js200.R;

/**
 * Binds layout base_fragment: the frame that holds each fragment's content. The root is the
 * container itself.
 */
public final class BaseFragmentBinding implements ViewBinding {
    public final FrameLayout rootView;

    public final FrameLayout containerLayout;

    public BaseFragmentBinding(FrameLayout rootView, FrameLayout containerLayout) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static BaseFragmentBinding inflate(LayoutInflater inflater,
                                              ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params. When attachToParent is true, the parent must be
        // non-null for addView.
        View root = inflater.inflate(R.layout.base_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BaseFragmentBinding bind(View rootView) {
        // The null check is explicit because no child lookup could fail first. A root that is not
        // a FrameLayout would fail the cast with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        FrameLayout containerLayout = (FrameLayout) rootView;
        // The same FrameLayout is passed as both rootView and containerLayout.
        return new BaseFragmentBinding(containerLayout, containerLayout);
    }
}
