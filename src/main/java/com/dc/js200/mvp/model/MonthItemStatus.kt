/*
 * Equality and hash use only month, so items with the same month but different years count as
 * equal, for example in sets.
 */
package com.dc.js200.mvp.model

data class MonthItemStatus(var month: String, var year: String = "0000") {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MonthItemStatus

        if (month != other.month) return false

        return true
    }

    override fun hashCode(): Int {
        return month.hashCode()
    }


}
