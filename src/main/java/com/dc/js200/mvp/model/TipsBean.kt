package com.dc.js200.mvp.model

import androidx.annotation.DrawableRes

/**
 * One help-carousel page: the image resource it shows, and an optional caption (null shows none).
 */
data class TipsBean(@DrawableRes val id: Int, val text: CharSequence? = null)
