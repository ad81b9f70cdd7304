/*
 * Wraps a layout from R.layout.J that has no bound children, only its LinearLayoutCompat root.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.dc.js200.R;

public final class EmptyDataBinding implements ViewBinding {
    public final LinearLayoutCompat rootView;

    public EmptyDataBinding(LinearLayoutCompat rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    public static EmptyDataBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EmptyDataBinding inflate(LayoutInflater inflater,
                                           ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.J, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EmptyDataBinding bind(View rootView) {
        // With no children to look up, this explicit check is the only place a null root is
        // reported. The message is the parameter name rather than a resource id.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type throws ClassCastException.
        return new EmptyDataBinding((LinearLayoutCompat) rootView);
    }
}
