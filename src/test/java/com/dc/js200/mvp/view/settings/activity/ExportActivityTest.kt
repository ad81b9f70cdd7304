/*
 * Drives the export screen end to end under Robolectric. It seeds history and crank records on
 * both sides of a month boundary, then checks the device list and the month dialog, picks last
 * month, exports, and reads the written .xls back with jxl. After clicking export it waits for the
 * chooser with ScreenRig.pump. The failure case then reuses the same activity after the download
 * directory has been replaced by a plain file, so the steps must run in this order.
 */
package com.dc.js200.mvp.view.settings.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.database.CrankDao
import app.database.HistoryDao
import app.Fresh
import app.helper.DateFormatter
import com.dc.js200.R
import com.dc.js200.app.MyApp
import com.dc.js200.mvp.model.HistoryBean
import com.dc.js200.mvp.view.ScreenRig
import com.dc.js200.mvp.view.ScreenRig.MAC
import com.dc.js200.util.dialog.MonthDialog
import jxl.Workbook
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Calendar

/** Export: the export screen, from the Settings row: a device, a month picked in the month dialog, the .xls shared. */
@RunWith(RobolectricTestRunner::class)
class ExportActivityTest {
    @Test
    fun pickedMonthIsExportedAndShared() {
        val app = ScreenRig.fresh()
        ScreenRig.device("Car")
        val now = Calendar.getInstance()
        // The in-month records sit one month back, on the 12th at 09:00. In January that add also
        // rolls the year back, which is why the dialog is paged forward again only when both
        // months share a year.
        val month = (now.clone() as Calendar).apply { add(Calendar.MONTH, -1); set(Calendar.DAY_OF_MONTH, 12); set(Calendar.HOUR_OF_DAY, 9) }
        val t = month.timeInMillis
        // The first two readings are two minutes apart inside the picked month. The third is
        // stamped off ScreenRig.midnight(0) and must not reach the sheet.
        HistoryDao.insertAll(listOf(HistoryBean(MAC, t, 12.64f, 93), HistoryBean(MAC, t + 120_000L, 12.61f, 92),
            HistoryBean(MAC, ScreenRig.midnight(0) + 60_000L, 12.0f, 50)))
        // The crank an hour after the first reading belongs to the month. The one off midnight(0)
        // must be left out of the second sheet.
        CrankDao.saveAll(listOf(ScreenRig.crank(t + 3_600_000L), ScreenRig.crank(ScreenRig.midnight(0) + 120_000L)))

        val export = ScreenRig.open<ExportActivity>(Intent(app, ExportActivity::class.java))
        val b = export.binding
        val device = ScreenRig.row(b.deviceList, 0)
        assertEquals("Car", device.findViewById<TextView>(R.id.s2).text.toString())
        assertTrue(device.findViewById<View>(R.id.R1).isSelected) // the current device is checked
        // Before any pick, the label shows the current month.
        assertEquals(DateFormatter.formatYearMonth(now.timeInMillis), b.monthText.text.toString())

        // the month dialog: this month chosen, later months closed; a year back, all open
        b.monthText.performClick()
        val dialog = ShadowDialog.getLatestDialog() as MonthDialog
        val grid = dialog.findViewById<RecyclerView>(R.id.rv)
        fun cell(m: Int) = ScreenRig.row(grid, m).findViewById<TextView>(R.id.p2)
        // The grid has one cell per month, so a cell's position equals its Calendar.MONTH index
        // (January is 0).
        assertEquals(12, grid.adapter!!.itemCount)
        assertTrue(cell(now.get(Calendar.MONTH)).isSelected)
        // In December there is no later month to check, hence the guard.
        if (now.get(Calendar.MONTH) < 11) assertFalse(cell(now.get(Calendar.MONTH) + 1).isEnabled)
        dialog.findViewById<View>(R.id.S2).performClick() // no paging past this year
        assertEquals(now.get(Calendar.YEAR).toString(), dialog.findViewById<TextView>(R.id.year).text.toString())
        dialog.findViewById<View>(R.id.h2).performClick()
        assertEquals((now.get(Calendar.YEAR) - 1).toString(), dialog.findViewById<TextView>(R.id.year).text.toString())
        // Paged back a year, no month is in the future and none is the picked one.
        assertTrue((0..11).all { cell(it).isEnabled && !cell(it).isSelected })
        // from the 31st every month is listed once, in order
        dialog.setData(Fresh.at(now.get(Calendar.YEAR) - 1, 1, 31, 9), false, false)
        assertEquals((1..12).map { DateFormatter.formatMonth(Fresh.at(2025, it, 1)) }, (0..11).map { cell(it).text.toString() })
        if (month.get(Calendar.YEAR) == now.get(Calendar.YEAR)) dialog.findViewById<View>(R.id.S2).performClick()
        // Clicking a cell both picks it and closes the dialog. The screen label then shows that
        // month.
        cell(month.get(Calendar.MONTH)).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(DateFormatter.formatYearMonth(t), b.monthText.text.toString())

        b.exportButton.performClick()
        var chooser: Intent? = null
        // pump polls until ScreenRig.nextStarted returns an intent, which is kept in chooser.
        assertTrue(ScreenRig.pump { ScreenRig.nextStarted()?.also { chooser = it } != null })
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The loading dialog may never have been created, so null counts as closed.
        assertFalse(export.loadingDialog?.isShowing ?: false)

        // the shared file is that month's, and holds its two records and its crank only
        val file = File(MyApp.downloadPath, "Car_${DateFormatter.formatYearMonth(t)}.xls")
        // The shared Uri ends in the file name, tying the share to the file read below.
        assertEquals(file.name, send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)
        val book = Workbook.getWorkbook(file)
        val history = book.getSheet(0)
        // jxl addresses cells as (column, row). Rows 4 and 5 hold the two in-month readings in
        // columns 1 and 2, and six rows in total means the third reading is absent.
        assertEquals(listOf("12.64", "93", "12.61", "92"), listOf(history.getCell(1, 4), history.getCell(2, 4), history.getCell(1, 5), history.getCell(2, 5)).map { it.contents })
        assertEquals(6, history.rows)
        // Row 2 of the second sheet holds the in-month crank. Three rows in total means the other
        // crank was left out.
        assertEquals(DateFormatter.formatDateTime(t + 3_600_000L), book.getSheet(1).getCell(0, 2).contents)
        assertEquals(3, book.getSheet(1).rows)
        book.close()

        // a workbook that can't be written: the loading dialog closes and nothing is shared
        File(MyApp.downloadPath).deleteRecursively()
        // An empty plain file where the download directory was makes writing the workbook fail.
        File(MyApp.downloadPath).writeText("")
        b.exportButton.performClick()
        // The dialog opens at once on click and must close once the write fails.
        assertTrue(export.loadingDialog!!.isShowing)
        assertTrue(ScreenRig.pump { !export.loadingDialog!!.isShowing })
        // A failed export starts no chooser.
        assertNull(ScreenRig.nextStarted())
    }
}
