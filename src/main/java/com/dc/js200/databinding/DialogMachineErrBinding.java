/*
 * Gives the machine-error dialog typed access to the two views of dialog_machine_err. The inflate
 * overloads build the tree and pass its root to bind. bind resolves both required children and
 * throws, naming the first missing id. The root is cast to LinearLayout.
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

/**
 * Binds dialog_machine_err: iconImage (close) and messageText (the OK button); both dismiss the
 * dialog.
 */
public final class DialogMachineErrBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final ImageView iconImage;

    public final TextView messageText;

    public DialogMachineErrBinding(
            LinearLayout rootView,
            ImageView iconImage,
            TextView messageText) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.messageText = messageText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogMachineErrBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is added to parent here only when asked; attachToParent true with a null parent
     * fails.
     */
    public static DialogMachineErrBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_machine_err, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogMachineErrBinding bind(View rootView) {
        int id;
        missingId: {
            // The snake-case id icon_image is a separate id from iconImage in dialog_instructions,
            // though both bind to a field called iconImage.
            id = R.id.icon_image;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.message_text;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            // Throws ClassCastException if rootView is not a LinearLayout.
            return new DialogMachineErrBinding((LinearLayout) rootView, iconImage, messageText);
        }
        // id holds whichever lookup failed, so the message names that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
