/*
 * Wraps the settings tab item layout, a LinearLayoutCompat root holding one AppCompatTextView. The
 * inflate methods inflate the layout and pass the result through bind, which looks up the text
 * view and fails fast if it is absent.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

public final class SettingsTabItemBinding implements ViewBinding {

    public final LinearLayoutCompat rootView;

    public final AppCompatTextView tabText;

    public SettingsTabItemBinding(LinearLayoutCompat linearLayoutCompat, AppCompatTextView appCompatTextView) {
        this.rootView = linearLayoutCompat;
        this.tabText = appCompatTextView;
    }

    public static SettingsTabItemBinding bind(View view) {
        // The tabText field is filled from the view with ID tv_tab_title, and the root is cast to
        // LinearLayoutCompat, so bind only works on this layout's root.
        AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.tv_tab_title);
        if (appCompatTextView != null) {
            return new SettingsTabItemBinding((LinearLayoutCompat) view, appCompatTextView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.tv_tab_title)));
    }

    public static SettingsTabItemBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return this.rootView;
    }

    public static SettingsTabItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflates with attachToRoot false so bind receives the item itself rather than the
        // parent; attaching happens separately through addView when z is true.
        View inflate = layoutInflater.inflate(R.layout.settings_tab_item, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
