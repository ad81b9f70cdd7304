/*
 * Seeds one device's history and crank rows, plus rows outside March 2024 or from a second device,
 * then runs ExportPresenter.exportMacLog for March 2024. The Rx io and main-thread schedulers are
 * swapped for trampoline so the export finishes synchronously. The test then checks the view
 * callbacks, the share intent started from the activity, and the .xls content read back with jxl.
 * tearDown resets both Rx plugins so the swapped schedulers do not carry into other tests.
 */
package app.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.Fresh
import app.Fresh.at
import app.database.BatteryInfoDao
import app.database.CrankDao
import app.database.HistoryDao
import com.dc.js200.app.MyApp
import com.dc.js200.mvp.model.BatteryInfo
import com.dc.js200.mvp.model.CrankBean
import com.dc.js200.mvp.model.HistoryBean
import com.dc.js200.mvp.view.settings.presenter.ExportPresenter
import contract.IExportView
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import jxl.Workbook
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Calendar

/** The export's core: ExportPresenter exports one month of a device into an .xls and shares it. */
@RunWith(RobolectricTestRunner::class)
class ExcelExporterTest {
    /**
     * The device's MAC; its nickname "car" becomes part of the file name and the Device cell.
     */
    private val sn = "AA:BB:CC:DD:EE:01"

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun monthExportHoldsThatMonthsDaysAndCranks() {
        val app = Fresh.app()
        BatteryInfoDao.save(BatteryInfo().apply { setMac(sn); setNickName("car") })
        // The 29 February row and the second device's row must not reach the sheet.
        HistoryDao.insertAll(listOf(
            HistoryBean(sn, at(2024, 3, 5, 8, 0), 12.604f, 91), HistoryBean(sn, at(2024, 3, 5, 8, 2), 12.5f, 90),
            HistoryBean(sn, at(2024, 3, 9, 20, 30), 11.9f, 40),
            HistoryBean(sn, at(2024, 2, 29, 8), 13f, 99), HistoryBean("AA:BB:CC:DD:EE:02", at(2024, 3, 6), 13f, 99)))
        // The April crank lies outside the month and must be left out.
        CrankDao.saveAll(listOf(CrankBean().apply { setMac(sn); setTime(at(2024, 3, 7, 7, 15)); setVol(9.456f); setDur(230) },
            CrankBean().apply { setMac(sn); setTime(at(2024, 4, 1)); setVol(8f) }))

        // Trampoline runs work on the calling thread, so exportMacLog has finished before the next
        // line runs.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        val calls = mutableListOf<String>()
        val view = object : IExportView {
            override fun onExportComplete() { calls += "complete" }
            override fun showLoadingDialog(str: String?) { calls += "loading $str" }
            override fun hideLoading() { calls += "hide" }
            override fun onLoadingError() {}
            override fun onLoadingTimeout() {}
        }
        // ExportActivity hands itself over as the context the share sheet starts from
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Any day of March selects March 2024.
        ExportPresenter(activity, view).exportMacLog(sn, Calendar.getInstance().apply { timeInMillis = at(2024, 3, 20) })
        // The view sees the loading text, then hide, then complete, in that order.
        assertEquals(listOf("loading Exporting...", "hide", "complete"), calls)

        // The file name is the nickname, an underscore and the English year-month.
        val file = File(MyApp.downloadPath, "car_Mar 2024.xls")
        // The started activity is a chooser wrapping the ACTION_SEND intent under EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/vnd.ms-excel", send.type)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared file goes out as a content URI of the fileprovider authority ending in the
        // file name.
        assertEquals("content://com.dc.js200.utilcode.fileprovider/${file.name}", "${uri.scheme}://${uri.authority}/${uri.lastPathSegment}")

        val book = Workbook.getWorkbook(file)
        assertEquals(listOf("History Mar 2024", "Crank Mar 2024"), book.sheetNames.toList())
        val history = book.getSheet(0)
        fun h(col: Int, row: Int) = history.getCell(col, row).contents
        assertEquals(listOf("Device", "car"), listOf(h(0, 1), h(0, 2)))
        // one 5-column group per day with rows: header row 3, records from row 4
        assertEquals(listOf("Time", "Voltage (V)", "Charge (%)"), (0..2).map { h(it, 3) })
        // 12.604 is written with two decimals as "12.60".
        assertEquals(listOf("Mar 05/2024 08:00", "12.60", "91"), (0..2).map { h(it, 4) })
        assertEquals("Mar 05/2024 08:02", h(0, 5))
        // The 9 March group starts at column 5, five columns after the 5 March group.
        assertEquals(listOf("Time", "Mar 09/2024 20:30", "11.90", "40"), listOf(h(5, 3), h(5, 4), h(6, 4), h(7, 4)))
        // Two day groups reach column 7, giving 8 columns; 5 March's two records fill rows 4 and
        // 5, giving 6 rows.
        assertEquals(8, history.columns)
        assertEquals(6, history.rows)
        val crank = book.getSheet(1)
        assertEquals(listOf("Time", "Crank voltage", "Crank duration"), (0..2).map { crank.getCell(it, 1).contents })
        // 9.456 is rounded to "9.46V" and the duration gets an "ms" suffix.
        assertEquals(listOf("Mar 07/2024 07:15", "9.46V", "230ms"), (0..2).map { crank.getCell(it, 2).contents })
        // Header on row 1 and one record on row 2; the April crank is absent.
        assertEquals(3, crank.rows)
        book.close()
    }
}
