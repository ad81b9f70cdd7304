package com.dc.js200.util.recycler

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/**
 * A divider line between rows, drawn with the theme's list divider.
 */
class LineItemDecoration2(context: Context, orientation: Int) : DividerItemDecoration(context, orientation)
