package com.dc.js200.util.recycler

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration

/**
 * A divider line between rows, drawn with the given drawable.
 */
class LineItemDecoration(context: Context, orientation: Int, drawableRes: Int) :
    DividerItemDecoration(context, orientation) {
    init {
        ContextCompat.getDrawable(context, drawableRes)?.let { setDrawable(it) }
    }
}
