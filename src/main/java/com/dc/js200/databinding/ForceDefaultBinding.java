/*
 * Binds an existing LinearLayoutCompat tree with two images and four texts. There is no inflate,
 * so the caller inflates the layout and passes its root to bind. bind looks up all six children in
 * field order and either builds the holder or throws with the first missing id's name.
 */
package com.dc.js200.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dc.js200.R;

public final class ForceDefaultBinding implements ViewBinding {
    public final LinearLayoutCompat rootView;

    public final ImageView ivBattery;

    public final ImageView ivArrow;

    public final TextView tvSoc;

    public final TextView assistStatus;

    public final TextView tvTip;

    public final TextView btnStart;

    public ForceDefaultBinding(LinearLayoutCompat rootView,
                               ImageView ivBattery,
                               ImageView ivArrow,
                               TextView tvSoc,
                               TextView assistStatus,
                               TextView tvTip,
                               TextView btnStart) {
        this.rootView = rootView;
        this.ivBattery = ivBattery;
        this.ivArrow = ivArrow;
        this.tvSoc = tvSoc;
        this.assistStatus = assistStatus;
        this.tvTip = tvTip;
        this.btnStart = btnStart;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    public static ForceDefaultBinding bind(View rootView) {
        int id;
        missingId: {
            // Lookups follow constructor order: n and o fill ivBattery and ivArrow, and r and x
            // fill tvSoc and assistStatus. The locals firstImage, firstText and so on map onto the
            // fields by position only.
            id = R.id.n;
            ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
            if (firstImage == null) {
                break missingId;
            }

            id = R.id.o;
            ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
            if (secondImage == null) {
                break missingId;
            }

            id = R.id.r;
            TextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = R.id.x;
            TextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            // A1 and B1 are bound as tvTip and btnStart here, but ForceFailBinding binds
            // them as firstText and btnRetry.
            id = R.id.A1;
            TextView thirdText = ViewBindings.findChildViewById(rootView, id);
            if (thirdText == null) {
                break missingId;
            }

            id = R.id.B1;
            TextView fourthText = ViewBindings.findChildViewById(rootView, id);
            if (fourthText == null) {
                break missingId;
            }

            // The argument order must match the constructor; swapping two TextView locals would
            // still compile but bind the wrong views.
            return new ForceDefaultBinding((LinearLayoutCompat) rootView, firstImage, secondImage,
                    firstText, secondText, thirdText, fourthText);
        }
        // id still holds the last id tried, which is the one whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
