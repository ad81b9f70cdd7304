/*
 * Runs the feedback form against StandInServer with a linked device and a written log file. It
 * first has an address refused, then attaches two generated PNGs through the picker's result
 * listener. It then checks the report's fields and picture bytes on the server, and finally the
 * log file uploaded over FTP. The server, device and service are started before the activity is
 * built, because the report must carry the device's MAC and the FTP upload follows event 10.
 */
package com.dc.js200.mvp.view.settings.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.ImageView
import app.ble.ServerUploadsTest
import app.helper.FileLogger
import com.dc.js200.R
import com.dc.js200.app.MyApp
import com.dc.js200.ble.LinkRig
import com.dc.js200.mvp.view.ScreenRig
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StandInServer
import java.io.File
import java.time.Duration

/** Feedback: the feedback form with two pictures reaches the server; event 10 then puts the log on FTP. */
@RunWith(RobolectricTestRunner::class)
class FeedBackActivityTest {
    @get:Rule val tmp = TemporaryFolder()

    /**
     * The server is static, so each test stops it and the next one starts clean.
     */
    @After
    fun tearDown() = StandInServer.stop()

    @Test
    fun invalidEmailIsRefusedThenTheReportWithTwoPicturesAndTheLogArrive() {
        val rig = LinkRig.fresh()
        val server = ServerUploadsTest.startServer(rig.app, tmp.newFolder("server"))
        rig.addDevice(ScreenRig.MAC, "Car")
        rig.startService()
        FileLogger.logDebug("feedback test") // the day's log file that event 10 sends
        val log = File(MyApp.logPath, FileLogger.buildLogFileName(null))
        // Waits up to 5 s for the log file rather than assuming logDebug wrote it at once.
        assertTrue("log file written", LinkRig.until(5_000) { log.isFile })

        val activity = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        val b = activity.binding
        // This choice is read back as type "2" in the report.
        b.option2.performClick()
        b.editContent.setText("The charge reads low after a night")

        // the add slot opens the picker; its result comes back through the listener the screen gave it
        val pictures = (1..2).map { i ->
            File(activity.cacheDir, "pic$i.png").apply {
                // Each picture is an 8x8 PNG with a different red value (40 for the first, 80 for
                // the second), so the byte comparison below tells them apart.
                outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(40 * i, 0, 0)) }
                    .compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        // Letting a second pass moves the clock beyond the picker's 600 ms tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the picker ignores taps within 600 ms of start
        // While the strip is empty, row 0 is the add slot.
        ScreenRig.row(b.recyclerView, 0).findViewById<ImageView>(R.id.M1).performClick()
        // The listener is called directly with both files, as the picker would after a choice.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(ArrayList(pictures.map { LocalMedia.generateLocalMedia(it.path, "image/png") }))
        // the strip shows both pictures, each with its delete button, then the add slot
        shadowOf(Looper.getMainLooper()).idle()
        // Rows 0 and 1 are pictures and show the view, while the trailing add slot hides it.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE),
            (0..2).map { ScreenRig.row(b.recyclerView, it).findViewById<View>(R.id.a1).visibility })
        assertEquals(3, b.recyclerView.childCount)

        b.contentEdit.setText("someone@example")
        b.textView.performClick()
        // A condition that is never true just lets 300 ms pass, giving a toast or request time to
        // appear.
        LinkRig.until(300) { false }
        // This address is refused with a toast, and nothing reaches the server.
        assertEquals(activity.getString(R.string.x0), ShadowToast.getTextOfLatestToast())
        assertTrue(server.feedbacks().isEmpty())

        b.contentEdit.setText("someone@example.com")
        b.textView.performClick()
        // This is checked straight after the click, before the upload completes.
        assertEquals("the strip keeps its add slot, should the submit fail", 3, b.recyclerView.adapter!!.itemCount)
        // Success means the report is on the server and the screen is finishing.
        assertTrue("report arrived", LinkRig.until(15_000) { server.feedbacks().isNotEmpty() && activity.isFinishing })
        val report = server.feedbacks().single()
        assertEquals("2", report["type"].asString)
        assertEquals("The charge reads low after a night", report["content"].asString)
        assertEquals("someone@example.com", report["email"].asString)
        assertEquals(ScreenRig.MAC, report["mac"].asString)
        // allMac lists each saved device's MAC followed by a comma. With one device, that is the
        // MAC plus ",".
        assertEquals(ScreenRig.MAC + ",", report["allMac"].asString)
        val photos = report["photos"].asJsonArray.map { File(it.asString) }
        assertEquals(listOf("pic1.png", "pic2.png"), photos.map { it.name })
        // The server's copies match the sent files byte for byte and in order.
        pictures.zip(photos).forEach { (sent, got) -> assertArrayEquals(sent.readBytes(), got.readBytes()) }
        assertEquals(activity.getString(R.string.i2), ShadowToast.getTextOfLatestToast())
        // Event 10 carries the email address as its data.
        assertEquals("someone@example.com", rig.event(10)!!.data)

        assertTrue("log on FTP", LinkRig.until(15_000) { server.ftpFiles().isNotEmpty() })
        val sent = server.ftpFiles().single()
        // The FTP file name puts the email between a JS200_ prefix and an _Android.txt suffix.
        assertTrue(sent.name, sent.name.startsWith("JS200_someone@example.com_") && sent.name.endsWith("_Android.txt"))
        // The uploaded text is the day's log, holding the line written at the start.
        assertTrue(sent.readText().contains("feedback test"))
    }
}
