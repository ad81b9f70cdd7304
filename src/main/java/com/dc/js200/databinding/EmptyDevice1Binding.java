/*
 * Holds only a mutable root reference and has no inflate or bind; getRoot returns null until a
 * caller assigns rootView.
 */
package com.dc.js200.databinding;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

public final class EmptyDevice1Binding implements ViewBinding {
    public LinearLayoutCompat rootView;

    @Override
    public LinearLayoutCompat getRoot() {
        return rootView;
    }
}
