/*
 * Holds a serialNo with integer sw and slope pairs, status and antiOpen.
 */
package com.dc.js200.mvp.model

data class SlopeBean(
    val serialNo: String,
    val initSw: Int,
    val initSlope: Int,
    val allSw: Int,
    val allSlope: Int,
    val fixedSw: Int,
    val fixedSlope: Int,
    val status: Int,
    val antiOpen: Int
)
