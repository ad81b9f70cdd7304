/*
 * Maps an integer type to a 12 or 24 volt setting: parse returns Volt24 only when
 * mapTypeToCategory gives 3, and Volt12 on null or any other category.
 */
package com.dc.js200.mvp.model

import app.helper.AppHelper

enum class VoltageType(val type: Int) {

    Volt12(12),
    Volt24(24);

    companion object {
        @JvmStatic
        fun parse(integer: Int?): VoltageType {
            integer?.let {
                return when (AppHelper.mapTypeToCategory(it)) {
                    0, 1, 2 -> {
                        Volt12
                    }

                    3 -> {
                        Volt24
                    }

                    else -> {
                        Volt12
                    }
                }
            }
            return Volt12
        }

    }

}
