/*
 * Sizes a BTChart by hand and counts each scaled y in label bands above the plot's base, so the
 * assertions read in label positions rather than pixels.
 */
package com.dc.js200.util.chart

import com.dc.js200.mvp.model.VoltageType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The last-crank chart's mapping of values to the plot: even bands up to a break, the top band squeezed up to the last label. */
@RunWith(RobolectricTestRunner::class)
class BTChartTest {
    private val chart = BTChart(RuntimeEnvironment.getApplication()).apply { onSizeChanged(1000, 700, 0, 0) }
    private val base get() = chart.contentHeight - chart.inset - chart.bottomMargin
    /**
     * Six bands, one for each gap between the seven labels that the setters take.
     */
    private val band get() = (chart.contentHeight - chart.topMargin - chart.bottomMargin - chart.inset) / 6

    private fun bands1(y: Float) = (base - chart.scaleY1(y)) / band
    private fun bands2(y: Float) = (base - chart.scaleY2(y)) / band

    @Test
    fun voltageAndCurrentMapToTheirAxisLabels() {
        chart.setData(emptyList(), emptyList(), arrayOf("0s", "1s", "2s"), VoltageType.Volt12)
        // -1 lies under the lowest label and still maps to the base, at 0 bands.
        assertEquals(0f, bands1(-1f), 1e-4f)
        assertEquals(3f, bands1(9f), 1e-4f)
        assertEquals(5f, bands1(15f), 1e-4f)
        // The default 12 V labels step by 3: 9 is 3 bands, 15 is 5, and 16.5 sits half a band
        // above that.
        assertEquals(5.5f, bands1(16.5f), 1e-4f)
        chart.setVoltageLabels(intArrayOf(0, 3, 6, 9, 12, 15, 38))
        assertEquals(6f, bands1(38f), 1e-4f)
        // The top band now spans 15 to 38, so (26.5 - 15) / 23 = 0.5, which gives 5.5 bands.
        assertEquals(5.5f, bands1(26.5f), 1e-4f)

        chart.setData(emptyList(), emptyList(), arrayOf("0s", "1s", "2s"), VoltageType.Volt24)
        chart.setVoltageLabels(intArrayOf(0, 6, 12, 18, 24, 30, 36))
        assertEquals(4f, bands1(24f), 1e-4f)
        assertEquals(5.5f, bands1(33f), 1e-4f)

        // The default current bands are 100 apart, so 250 gives 2.5.
        assertEquals(2.5f, bands2(250f), 1e-4f)
        assertEquals(5.5f, bands2(550f), 1e-4f)
        chart.setCurrentLabels(intArrayOf(0, 100, 200, 300, 400, 500, 800))
        // The top band now runs from 500 to 800, so (650 - 500) / 300 = 0.5.
        assertEquals(5.5f, bands2(650f), 1e-4f)

        // x counts seconds along the labels; past the last label it stays at the right edge
        val left = chart.leftLabelWidth + chart.inset
        val width = chart.contentWidth - chart.leftLabelWidth - chart.rightLabelWidth - 2 * chart.inset
        assertEquals(left, chart.scaleX(0f), 1e-3f)
        // Three labels span 2 s, so 0.5 s is a quarter of the width.
        assertEquals(left + width / 4, chart.scaleX(0.5f), 1e-3f)
        assertEquals(left + width, chart.scaleX(5f), 1e-3f)
    }
}
