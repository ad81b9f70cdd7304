/*
 * Tests the About screen. It checks the version line and the privacy, terms, FAQ and feedback
 * entries by the intents they start, and opens two of them. It then checks the hidden log share: a
 * log file is written, the build-time row is tapped three times about 300 ms apart, a file is
 * chosen in the two list dialogs, and the share is confirmed. Each dialog check compares against
 * the latest dialog, so the order of clicks matters.
 */
package com.dc.js200.mvp.view.settings.activity

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.dc.js200.R
import com.dc.js200.app.MyApp
import com.dc.js200.mvp.view.ScreenRig
import com.dc.js200.mvp.view.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** About: the About screen: version, the privacy, terms and FAQ pages, feedback, and the hidden log share. */
@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    @Test
    fun versionPagesAndTripleTapLogShare() {
        val app = ScreenRig.fresh()
        val about = ScreenRig.open<AboutActivity>(Intent(app, AboutActivity::class.java))
        val b = about.binding
        // The version line combines the version name and build number.
        assertEquals("V 1.0.0 Build(1)", b.versionText.text.toString())

        b.privacyItem.performClick()
        val privacy = ScreenRig.nextStarted()!!
        assertEquals("https://doc.vendor.example/js200/privacy-policy/index.html", privacy.getStringExtra("url"))
        // Opening the started intent shows that the web screen loads exactly the "url" extra it
        // was given.
        val page = ScreenRig.open<WebActivity>(privacy)
        assertEquals(app.getString(R.string.x1), ScreenRig.title(page))
        assertEquals(privacy.getStringExtra("url"), shadowOf(page.binding.webView).lastLoadedUrl)
        b.termsItem.performClick()
        val terms = ScreenRig.nextStarted()!!
        assertEquals(WebActivity::class.java.name, terms.component!!.className)
        assertEquals(listOf(app.getString(R.string.m2), "https://doc.vendor.example/js200/terms-of-service/index.html"),
            listOf(terms.getStringExtra("title"), terms.getStringExtra("url")))

        // FAQ is checked only by the title passed to the web screen.
        b.faqItem.performClick()
        assertEquals(app.getString(R.string.U), ScreenRig.nextStarted()!!.getStringExtra("title"))
        b.feedbackItem.performClick()
        assertEquals(FeedBackActivity::class.java.name, ScreenRig.nextStarted()!!.component!!.className)

        // three quick taps on the logo offer the log files; two do not
        File(MyApp.logPath).mkdirs()
        File(MyApp.logPath, "link.log").writeText("connected")
        // Five seconds of idle time separate the taps below from any earlier input, so the tap
        // count starts fresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val before = ShadowDialog.getLatestDialog()
        b.buildTimeItem.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        b.buildTimeItem.performClick()
        // After two taps the latest dialog is still the one from before, so no dialog has
        // appeared.
        assertTrue(ShadowDialog.getLatestDialog() === before)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        b.buildTimeItem.performClick()
        val types = ShadowDialog.getLatestDialog() as AlertDialog
        assertNotSame(before, types)
        // The first list offers log types, and position 1 picks the second entry.
        types.listView.performItemClick(null, 1, 1) // log files
        val files = ShadowDialog.getLatestDialog() as AlertDialog
        assertNotSame(types, files)
        val names = (0 until files.listView.adapter.count).map { files.listView.adapter.getItem(it).toString() }
        // The file is picked by name, since the log folder may hold other files and their order
        // isn't fixed.
        files.listView.performItemClick(null, names.indexOf("link.log"), 0)
        // The positive button shares the checked files; idling lets the chooser intent be started.
        files.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val chooser = ScreenRig.nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps a SEND intent whose stream URI points at the chosen file.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("link.log", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)
    }
}
