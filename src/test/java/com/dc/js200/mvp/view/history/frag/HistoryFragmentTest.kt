/*
 * Tests the History tab inside the main screen, using day charts of 720 two-minute slots and a
 * crank list paged 20 at a time. The first test covers switching chart pages, stepping back a day,
 * paging cranks and the events that clear the tab. The second covers the day picker's marks and
 * month paging, paging within a picked day, and switching batteries from the header. The third
 * links a Js200Sensor through SensorRadio so that synced history and a new crank reach the open
 * tab, and tearDown undoes that link after every test.
 */
package com.dc.js200.mvp.view.history.frag

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.database.CrankDao
import app.database.HistoryDao
import app.database.RecordDao
import app.helper.AppHelper
import app.helper.DateFormatter
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dc.js200.R
import com.dc.js200.ble.LinkRig
import com.dc.js200.databinding.MainPopupItemBinding
import com.dc.js200.mvp.model.BatteryInfo
import com.dc.js200.mvp.model.CrankBean
import com.dc.js200.mvp.model.DayItemStatus
import com.dc.js200.mvp.model.HistoryBean
import com.dc.js200.mvp.model.MsgEvent
import com.dc.js200.mvp.view.ScreenRig
import com.dc.js200.mvp.view.ScreenRig.MAC
import com.dc.js200.mvp.view.ScreenRig.tab
import com.dc.js200.mvp.view.history.activity.CrankActivity
import com.dc.js200.mvp.view.history.activity.LandChartActivity
import com.dc.js200.util.dialog.DayDialog
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import sensor.Js200Sensor
import sensor.SensorRadio
import java.util.Calendar

/** History: the History tab, from the launcher through the tab, with records stored as a sync leaves them. */
@RunWith(RobolectricTestRunner::class)
class HistoryFragmentTest {
    /**
     * Set only by the live-refresh test, so tearDown knows which link to drop.
     */
    private var sensor: Js200Sensor? = null

    @After
    fun tearDown() {
        // The link is dropped only if a sensor was installed; the radio is reset in every case so
        // the next test starts with none.
        sensor?.let { SensorRadio.dropLink(it) }
        SensorRadio.reset()
    }

    private fun HistoryFragment.cranks() = contentBinding.crankRv.adapter as HistoryFragment.MyAdapt
    /**
     * Each chart page is a child fragment that must exist exactly once, which single() enforces.
     */
    private fun HistoryFragment.soc() = childFragmentManager.fragments.filterIsInstance<SocHistoryFragment>().single().chart
    private fun HistoryFragment.vol() = childFragmentManager.fragments.filterIsInstance<VolHistoryFragment>().single().chart
    /**
     * Reads the refresh layout's private load-more flag by reflection; it goes false once the last
     * page has loaded.
     */
    private fun HistoryFragment.moreEnabled() = ReflectionHelpers.getField<Boolean>(contentBinding.crankFresh, "mEnableLoadMore")

    @Test
    fun dayChartSwitchesStepsBackAndPagesCranks() {
        ScreenRig.fresh()
        ScreenRig.device("Car")
        val today = ScreenRig.midnight(0)
        val yesterday = ScreenRig.midnight(1)
        // The second record sits at 10.5 minutes, which falls in slot 5 (10 to 12 minutes).
        HistoryDao.insertAll(listOf(HistoryBean(MAC, today + 3 * 120_000L, 12.5f, 77),
            HistoryBean(MAC, yesterday + 5 * 120_000L + 30_000L, 12.1f, 55)))
        val now = System.currentTimeMillis()
        // 25 cranks one second apart with cur 301 to 325, newest first, plus one at yesterday noon
        // with cur 111.
        CrankDao.saveAll((1..25).map { ScreenRig.crank(now - it * 1000L, cur = 300 + it) } +
            ScreenRig.crank(yesterday + 43_200_000L, cur = 111))

        val history = ScreenRig.launchMain().tab<HistoryFragment>(2)
        val b = history.contentBinding
        // Latest mode shows the first 20 cranks; slot 3 of today holds 12.5.
        assertTrue(ScreenRig.pump { history.cranks().data.size == 20 && history.vol().dataValues[3] == "12.50" })
        assertEquals("Car", b.startTimeText.text.toString())
        assertEquals(DateFormatter.formatDateOnly(today), b.cal.text.toString())
        // Today is the newest day that can be shown, so the forward arrow is disabled.
        assertFalse(b.rightCal.isEnabled)
        // the voltage page is shown first (the saved default); the SOC button switches and is remembered
        assertEquals(1, b.historyViewpager2.currentItem)
        assertEquals(721, history.vol().dataValues.size)
        // A 12 V battery's voltage axis runs 9 to 16.
        assertArrayEquals(intArrayOf(9, 11, 12, 13, 16), history.vol().yLabels) // a 12 V battery's scale
        b.firstTabButton.performClick()
        assertEquals(0, b.historyViewpager2.currentItem)
        // The SOC button stores page 0 under "history_pos", whose default is 1.
        assertEquals(0, SPUtils.getInstance().getInt("history_pos", 1))
        // Slots without a record read "1001"; slot 3 holds today's SOC of 77.
        assertEquals(listOf("1001", "1001", "77", "1001"), history.soc().dataValues.slice(listOf(0, 2, 3, 4)))

        // newest crank first, 20 per page; the next page holds the rest, none repeated
        assertEquals(301, history.cranks().data[0].cur())
        assertTrue(history.moreEnabled())
        history.onLoadMore(b.crankFresh)
        assertTrue(ScreenRig.pump { history.cranks().data.size == 26 })
        // The second page brings the remaining five and then yesterday's 111, giving 26 in time
        // order with none repeated.
        assertEquals((301..325).toList() + 111, history.cranks().data.map(CrankBean::cur))
        // Fewer than 20 came back, so loading more is turned off.
        assertFalse(history.moreEnabled())

        // a crank row's time opens its chart
        ScreenRig.row(b.crankRv, 0).findViewById<View>(R.id.w3).performClick()
        val crankIntent = ScreenRig.nextStarted()!!
        assertEquals(CrankActivity::class.java.name, crankIntent.component!!.className)
        assertEquals(301, (crankIntent.getSerializableExtra("crank") as CrankBean).cur())

        // the previous day: its slots, its cranks only, and the way forward again
        b.leftCal.performClick()
        // Yesterday's slot 5 holds 55, and the crank list is limited to that day, leaving only
        // 111.
        assertTrue(ScreenRig.pump { history.soc().dataValues[5] == "55" && history.cranks().data.size == 1 })
        assertEquals("1001", history.soc().dataValues[3])
        assertEquals("12.10", history.vol().dataValues[5])
        assertEquals(111, history.cranks().data[0].cur())
        assertEquals(DateFormatter.formatDateOnly(yesterday), b.cal.text.toString())
        assertTrue(b.rightCal.isEnabled)

        // the chart opens the landscape chart on the shown day and page
        b.contentLayout.performClick()
        val land = ScreenRig.nextStarted()!!
        assertEquals(LandChartActivity::class.java.name, land.component!!.className)
        // The landscape chart gets yesterday's midnight as "time" and the shown page, 0 for SOC,
        // as "type".
        assertEquals(yesterday, land.getLongExtra("time", 0))
        assertEquals(0, land.getIntExtra("type", -1))

        // the last battery deleted after a load-more (DeviceFragment's event): its rows go too
        history.onLoadMore(b.crankFresh)
        // Event code 1 with a null device is what the test sends for the last battery deleted;
        // even after a load-more, the list must empty.
        EventBus.getDefault().post(MsgEvent<BatteryInfo>(1, null))
        assertTrue(ScreenRig.pump { history.cranks().data.isEmpty() })
    }

    /**
     * The day picker marks the days a sync stored, pages months, and a picked day pages its cranks within it;
     * another battery picked from the header goes back to today's newest records.
     */
    @Test
    fun dayPickerMarksPagingWithinADayAndAnotherBattery() {
        val app = ScreenRig.fresh()
        val boat = "C8:47:8C:00:07:02"
        // Boat is saved before Car, so Car is the current device when the tab opens.
        ScreenRig.device("Boat", boat)
        ScreenRig.device("Car")
        val today = ScreenRig.midnight(0)
        HistoryDao.insertAll(listOf(HistoryBean(boat, today + 120_000L, 12.2f, 66)))
        CrankDao.save(ScreenRig.crank(System.currentTimeMillis() - 5_000L, cur = 555, mac = boat))
        val day = ScreenRig.midnight(2)
        // The 15th of the previous month, so it always exists whatever today's date.
        val lastMonth = Calendar.getInstance().apply { timeInMillis = today; add(Calendar.MONTH, -1); set(Calendar.DAY_OF_MONTH, 15) }.timeInMillis
        // RecordDao rows mark Car's synced days by their formatted date; these two days carry the
        // mark.
        RecordDao.save(DayItemStatus(0, 0, DateFormatter.formatDateChinese(day), MAC))
        RecordDao.save(DayItemStatus(0, 0, DateFormatter.formatDateChinese(lastMonth), MAC))
        // 22 cranks on that day, from its first to its last second, and one on each neighbouring day
        CrankDao.saveAll((0 until 22).map { ScreenRig.crank(day + minOf(it * 4_114_333L, 86_399_000L), cur = it) } +
            ScreenRig.crank(day - 1000L, cur = 900) + ScreenRig.crank(day + 86_400_000L, cur = 901))
        HistoryDao.insertAll(listOf(HistoryBean(MAC, day + 600 * 120_000L, 12.7f, 88)))

        val history = ScreenRig.launchMain().tab<HistoryFragment>(2)
        val b = history.contentBinding
        assertTrue(ScreenRig.pump { history.cranks().data.size == 20 })
        b.cal.performClick()
        val dialog = ShadowDialog.getLatestDialog() as DayDialog
        val grid = dialog.findViewById<RecyclerView>(R.id.rv)
        fun cell(time: Long): View {
            @Suppress("UNCHECKED_CAST") val days = (grid.adapter as BaseQuickAdapter<Long, *>).data
            // Grid entries of 0 are skipped so blank cells never match, and days compare by
            // formatted date rather than by exact time.
            return ScreenRig.row(grid, days.indexOfFirst { it != 0L && DateFormatter.formatDateChinese(it) == DateFormatter.formatDateChinese(time) })
        }
        // s0 is the mark view inside a day cell.
        fun marked(time: Long) = cell(time).findViewById<View>(R.id.s0).visibility == View.VISIBLE
        // latest mode: "latest" is the choice; the days a sync stored carry the mark once the marks load
        assertTrue(dialog.findViewById<View>(R.id.latest).isSelected)
        // The grid opens on today's month, so day's mark is checked there only when both fall in
        // the same month.
        val sameMonth = DateFormatter.formatYearMonthFixed(day) == DateFormatter.formatYearMonthFixed(today)
        if (sameMonth) {
            assertTrue(ScreenRig.pump { marked(day) })
            assertFalse(marked(today))
        }
        // the previous month shows its own marked day
        dialog.findViewById<View>(R.id.h2).performClick()
        assertEquals(DateFormatter.formatYearMonth(lastMonth), dialog.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(ScreenRig.pump { marked(lastMonth) })
        if (sameMonth) {
            dialog.findViewById<View>(R.id.S2).performClick()
            assertTrue(ScreenRig.pump { marked(day) })
        }

        // p2 in the cell picks that day and closes the dialog.
        cell(day).findViewById<View>(R.id.p2).performClick()
        assertFalse(dialog.isShowing)
        // the latest list also holds 20 (901 first): wait for the day's own list
        assertTrue(ScreenRig.pump { history.soc().dataValues[600] == "88" && history.cranks().data.map(CrankBean::cur) == (21 downTo 2).toList() })
        assertTrue(history.moreEnabled())
        history.onLoadMore(b.crankFresh)
        assertTrue(ScreenRig.pump { history.cranks().data.size > 20 })
        // The second page adds cranks 1 and 0; cranks 900 and 901 lie outside the picked day and
        // never appear.
        assertEquals((21 downTo 0).toList(), history.cranks().data.map(CrankBean::cur))
        assertFalse(history.moreEnabled())

        b.headerLayout.performClick()
        assertTrue(ScreenRig.pump { shadowOf(app).latestPopupWindow?.isShowing == true })
        // The header shows a popup whose recycle list is built from the stored batteries.
        val batteries = MainPopupItemBinding.bind(shadowOf(app).latestPopupWindow.contentView).recycle
        @Suppress("UNCHECKED_CAST") val listed = (batteries.adapter as BaseQuickAdapter<BatteryInfo, *>).data
        assertEquals(setOf("Car", "Boat"), listed.map { it.nickName() }.toSet())
        ScreenRig.row(batteries, listed.indexOfFirst { it.nickName() == "Boat" }).performClick()
        // Picking Boat returns to today in latest mode: Boat's slot 1 holds 66, and its single
        // crank is the only row.
        assertTrue(ScreenRig.pump { b.startTimeText.text.toString() == "Boat" && history.soc().dataValues[1] == "66" && history.cranks().data.size == 1 })
        assertEquals(boat, AppHelper.getLastMac())
        assertEquals(DateFormatter.formatDateOnly(today), b.cal.text.toString())
        // After the switch the tab is back on today, so the forward arrow is disabled again.
        assertFalse(b.rightCal.isEnabled)
        assertEquals(555, history.cranks().data[0].cur())
    }

    /** Live refresh: what the linked sensor syncs and reports reaches the open tab without a tap. */
    @Test
    fun sensorSyncAndNewCrankReachTheOpenTab() {
        val rig = LinkRig.fresh()
        rig.addDevice(MAC, "Car")
        val today = ScreenRig.midnight(0)
        // The sensor reports a battery reading and holds one history record five minutes after
        // today's midnight.
        sensor = Js200Sensor(rig.app, MAC, "JS200").setBattery(12.45f, 78).addHistory(today + 5 * 60_000L, 12.5f, 77)
        SensorRadio.install(sensor)
        val history = ScreenRig.launchMain().tab<HistoryFragment>(2)
        assertTrue(ScreenRig.pump { history.contentBinding.startTimeText.text.toString() == "Car" })
        // Before the service syncs, that slot is still empty.
        assertEquals("1001", history.soc().dataValues[2])

        // The service links the sensor and syncs its history, with no tap on the tab.
        rig.startService()
        // 00:05 lies in the 00:04-00:06 slot
        assertTrue(LinkRig.until(30_000) { history.soc().dataValues[2] == "77" })
        val crank = sensor!!.addCrank(System.currentTimeMillis() - 2_000L, 12.5f, 9.8f, false)
        // The new crank must become the list's first row, matched by its time.
        assertTrue(LinkRig.until(10_000) { history.cranks().data.firstOrNull()?.time() == crank.time })
    }
}
