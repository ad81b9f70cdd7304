/*
 * Holds only a mutable ConstraintLayout root and has no inflate or bind; getRoot returns null
 * until rootView is assigned.
 */
package com.dc.js200.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class EquipmentItemBinding implements ViewBinding {
    public ConstraintLayout rootView;

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
