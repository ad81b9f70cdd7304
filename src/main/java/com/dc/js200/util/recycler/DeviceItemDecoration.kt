package com.dc.js200.util.recycler

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/**
 * Divider between the rows of the device-select popup, drawn with the theme's list divider.
 */
class DeviceItemDecoration(context: Context, orientation: Int) : DividerItemDecoration(context, orientation)
