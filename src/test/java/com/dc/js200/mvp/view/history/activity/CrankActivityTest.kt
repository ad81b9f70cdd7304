/*
 * Opens one crank record's page the way the crank list does. The record is saved, read back from
 * the database and passed as the "crank" extra. The test checks the formatted values, both chart
 * series and the two axis label sets for a 24 V battery. It then checks that each checkbox toggles
 * only its own line, and that the time opens the crank help page.
 */
package com.dc.js200.mvp.view.history.activity

import android.content.Intent
import app.database.CrankDao
import com.dc.js200.R
import com.dc.js200.mvp.view.ScreenRig
import com.dc.js200.mvp.view.ScreenRig.MAC
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Crank records: one crank record's page, opened as the crank list opens it, and its help page. */
@RunWith(RobolectricTestRunner::class)
class CrankActivityTest {
    @Test
    fun recordPageShowsItsValuesAndBothLinesOnTheBatteryScale() {
        val app = ScreenRig.fresh()
        ScreenRig.device("Truck", battType = 4) // a 24 V battery
        // Eight hours of milliseconds after ScreenRig.midnight(1), so the record falls inside that
        // day.
        val time = ScreenRig.midnight(1) + 8 * 3_600_000L
        CrankDao.save(ScreenRig.crank(time, cur = 415).apply {
            setChartBatt("[25.1,19.6,21.0,24.4,25.0]"); setChartAssist("[0.0,720.0,650.0,120.0,0.0]")
        })
        // the list hands over the record as read back from the database
        val record = CrankDao.queryByTimeRange(MAC, time, time).single()
        val page = ScreenRig.open<CrankActivity>(Intent(app, CrankActivity::class.java).putExtra("crank", record))
        val b = page.binding
        assertEquals(app.getString(R.string.crank_test), ScreenRig.title(page))
        // Only cur is set here, so the ratio, voltage and duration come from ScreenRig.crank's
        // defaults; each value is shown with its unit suffix.
        assertEquals(listOf("415A", "64%", "9.50v", "420MS"),
            listOf(b.tvCurrent, b.tvRatio, b.tvVoltage, b.tvDuration).map { it.text.toString() })
        assertEquals(listOf(25.1f, 19.6f, 21.0f, 24.4f, 25.0f), b.chart.points1.map { it.y })
        // Only the first two x values are checked: the points advance by 0.01 per sample.
        assertEquals(listOf(0.01f, 0.02f), b.chart.points1.take(2).map { it.x })
        assertEquals(listOf(0f, 720f, 650f, 120f, 0f), b.chart.points2.map { it.y })
        // On this 24 V scale the voltage axis steps by 6 from 0 to 36, while the current axis
        // steps by 100 up to 500 and then jumps to 800.
        assertArrayEquals(intArrayOf(0, 6, 12, 18, 24, 30, 36), b.chart.voltageLabels)
        assertArrayEquals(intArrayOf(0, 100, 200, 300, 400, 500, 800), b.chart.currentLabels)

        // each box hides and shows its own line
        b.cbAssistLine.performClick()
        assertFalse(b.chart.drawLine2)
        assertTrue(b.chart.drawLine1)
        b.cbBatteryLine.performClick()
        assertFalse(b.chart.drawLine1)
        b.cbAssistLine.performClick()
        assertTrue(b.chart.drawLine2)

        // the time opens the help page
        b.tvTime.performClick()
        val help = ScreenRig.open<CrankDesActivity>(ScreenRig.nextStarted()!!)
        assertEquals(app.getString(R.string.crank_test_description), ScreenRig.title(help))
    }
}
