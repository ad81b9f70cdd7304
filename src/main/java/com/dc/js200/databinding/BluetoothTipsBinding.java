/*
 * Binds the Bluetooth tips layout: a LinearLayout root and one TextView under it. inflate creates
 * the layout and optionally attaches it, and bind finds the message_text view. If it is absent,
 * bind throws a NullPointerException naming that ID.
 */
package com.dc.js200.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

/**
 * Binds bluetooth_tips: messageText is the button that turns Bluetooth on.
 */
public final class BluetoothTipsBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final TextView messageText;

    public BluetoothTipsBinding(
            LinearLayout rootView,
            TextView messageText) {
        this.rootView = rootView;
        this.messageText = messageText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static BluetoothTipsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BluetoothTipsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated without attaching. attachToParent true needs a non-null parent for the addView
        // call.
        View root = inflater.inflate(R.layout.bluetooth_tips, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BluetoothTipsBinding bind(View rootView) {
        int id;
        // Only one lookup, so message_text is the only ID the error below can name.
        missingId: {
            id = R.id.message_text;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            // The root is cast directly. A root that is not a LinearLayout fails here with
            // ClassCastException.
            return new BluetoothTipsBinding((LinearLayout) rootView, messageText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
