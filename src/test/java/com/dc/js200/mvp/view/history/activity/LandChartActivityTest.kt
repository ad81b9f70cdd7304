/*
 * Tests the landscape history chart opened as the History tab opens it, with a day and a page
 * index. One record is stored on each of four consecutive days, in 2-minute slots, so each day
 * spans 720 slots and an n-day range holds n*720+1 values. The test picks 3- and 5-day ranges from
 * the popup list, steps back a day, taps a slot to read its value, and picks a right-hand day in
 * the day dialog. It then checks the slot index where each record lands.
 */
package com.dc.js200.mvp.view.history.activity

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.database.HistoryDao
import app.helper.DateFormatter
import com.dc.js200.R
import com.dc.js200.mvp.model.HistoryBean
import com.dc.js200.mvp.view.ScreenRig
import com.dc.js200.mvp.view.ScreenRig.MAC
import com.dc.js200.mvp.view.history.frag.land.SocLandFragment
import com.dc.js200.mvp.view.history.frag.land.VoltageLandFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dc.js200.util.chart.ChartView
import com.dc.js200.util.dialog.DayDialog
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** History's landscape chart (1/3/5-day ranges, stepping, a picked day, a tapped value) and the history help page. */
@RunWith(RobolectricTestRunner::class)
class LandChartActivityTest {
    @Test
    fun rangesSteppingPickedDayAndTappedValue() {
        val app = ScreenRig.fresh()
        ScreenRig.device("Truck", battType = 4) // a 24 V battery
        // d0 is today's midnight and d1 to d3 the three days before, so the records sit in slots
        // 3, 5, 10 and 7 of their days.
        val (d0, d1, d2, d3) = (0..3).map { ScreenRig.midnight(it) }
        HistoryDao.insertAll(listOf(HistoryBean(MAC, d0 + 3 * 120_000L, 25.1f, 77), HistoryBean(MAC, d1 + 5 * 120_000L, 24.6f, 55),
            HistoryBean(MAC, d2 + 10 * 120_000L, 24.8f, 60), HistoryBean(MAC, d3 + 7 * 120_000L, 24.0f, 40)))

        // as the History tab starts it: the shown day (any time in it) and page 1, voltage
        val land = ScreenRig.open<LandChartActivity>(Intent(app, LandChartActivity::class.java)
            .putExtra("time", d0 + 15 * 3_600_000L).putExtra("type", 1))
        val b = land.binding
        val soc = land.supportFragmentManager.fragments.filterIsInstance<SocLandFragment>().single().chart
        val vol = land.supportFragmentManager.fragments.filterIsInstance<VoltageLandFragment>().single().chart
        // Slot 3 of d0 holds 25.1, formatted to two decimals; the pump waits for the chart to load
        // it.
        assertTrue(ScreenRig.pump { vol.dataValues[3] == "25.10" })
        // Any time inside d0 selects the whole day: 720 two-minute slots plus the closing point
        // give 721 values.
        assertEquals(721, vol.dataValues.size)
        assertArrayEquals(intArrayOf(18, 22, 24, 26, 32), vol.yLabels) // the 24 V scale
        // type 1 selects page 1, the voltage page, with radioButton2 checked; llLeft stays hidden
        // in the one-day range.
        assertEquals(1, b.landViewpager2.currentItem)
        assertTrue(b.radioButton2.isChecked)
        assertEquals(View.GONE, b.llLeft.visibility)

        // "3 days" from the range list
        b.days.performClick()
        val list = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.O2)
        ScreenRig.row(list, 1).performClick()
        // The range list's second row is 3 days, so the chart grows to 3*720+1 = 2161 values.
        assertTrue(ScreenRig.pump { vol.dataValues.size == 3 * 720 + 1 })
        assertEquals(ChartView.DayRange.DAY_3, land.getChartRange())
        assertEquals("3 days", b.days.text.toString())
        assertEquals(View.VISIBLE, b.llLeft.visibility)
        // A 3-day range ending on d0 starts on d2, so the left title shows d2 and the right shows
        // d0.
        assertEquals(listOf(DateFormatter.formatDateOnly(d2), DateFormatter.formatDateOnly(d0)),
            listOf(b.tvTitleLeft.text.toString(), b.tvTitleRight.text.toString()))
        // The index is day offset * 720 + slot: d2 slot 10 gives 10, d1 slot 5 gives 725, and d0
        // slot 3 gives 1443.
        assertEquals(listOf("24.80", "24.60", "25.10"), listOf(10, 725, 1443).map { vol.dataValues[it] })
        b.radioButton1.performClick()
        assertEquals(0, b.landViewpager2.currentItem)
        // radioButton1 shows page 0, the SOC chart, whose slot 725 holds d1's SOC of 55.
        assertEquals("55", soc.dataValues[725])

        // one day back moves both ends; forward is possible again
        b.imageView2.performClick() // the left arrow
        // Stepping back one day makes the range d3 to d1: d3 slot 7 gives 7, d2 slot 10 gives 730,
        // and d1 slot 5 gives 1445.
        assertTrue(ScreenRig.pump { soc.dataValues[7] == "40" })
        // Index 1443 was d0's record and is now an empty slot, which the chart holds as "1001".
        assertEquals(listOf("40", "60", "55", "1001"), listOf(7, 730, 1445, 1443).map { soc.dataValues[it] })
        assertEquals(DateFormatter.formatDateOnly(d1), b.tvTitleRight.text.toString())
        // Once the range no longer ends today, the right arrow is enabled again.
        assertTrue(b.ivRight.isEnabled)

        // a tap on a slot with a record shows its value
        if (soc.viewWidth == 0f) {
            soc.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            soc.layout(0, 0, 2000, 800)
        }
        // An x a fraction past slot 730 must select slot 730, where d2's record gives 60%.
        val x = soc.paddingLeft + 730.4f * soc.xStep
        soc.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 300f, 0))
        assertEquals(730, land.getSelectedPosition())
        assertEquals("60%", soc.valueView.text.toString())

        // "5 days", then a right-hand day picked in the day dialog: the left end follows, four days before
        b.days.performClick()
        ScreenRig.row(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.O2), 2).performClick()
        // The third row is 5 days; the right end stays d1, so the left end becomes d1 minus four
        // days, midnight(5).
        assertTrue(ScreenRig.pump { soc.dataValues.size == 5 * 720 + 1 })
        assertEquals(DateFormatter.formatDateOnly(ScreenRig.midnight(5)), b.tvTitleLeft.text.toString())
        b.tvTitleRight.performClick()
        val dialog = ShadowDialog.getLatestDialog() as DayDialog
        val grid = dialog.findViewById<RecyclerView>(R.id.rv)
        @Suppress("UNCHECKED_CAST") fun days() = (grid.adapter as BaseQuickAdapter<Long, *>).data
        // The dialog opens on the month of the current right-hand day, d1; when d0 lies in the
        // next month, S2 pages forward to it.
        if (d0 !in days()) dialog.findViewById<View>(R.id.S2).performClick() // d1 was last month
        ScreenRig.row(grid, days().indexOf(d0)).findViewById<View>(R.id.p2).performClick()
        // Picking d0 as the right end moves the left end to midnight(4), so d0's slot 3 sits at
        // 4*720+3 = 2883.
        assertTrue(ScreenRig.pump { soc.dataValues[4 * 720 + 3] == "77" })
        assertEquals(listOf(DateFormatter.formatDateOnly(ScreenRig.midnight(4)), DateFormatter.formatDateOnly(d0)),
            listOf(b.tvTitleLeft.text.toString(), b.tvTitleRight.text.toString()))
        // d3 is the second day of that range, so its slot 7 sits at 720+7 = 727.
        assertEquals("40", soc.dataValues[720 + 7])

        // the help page
        b.textView1.performClick()
        val help = ScreenRig.open<HistoryDesActivity>(ScreenRig.nextStarted()!!)
        assertEquals(app.getString(R.string.history_description), ScreenRig.title(help))
    }
}
