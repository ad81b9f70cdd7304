/*
 * Checks what MyApp's onCreate and clearExpiredCache leave behind on the application from
 * Fresh.app(). That covers the database tables, a stored install id that a second onCreate keeps,
 * and the notification group and channels. It also covers the removal of old log files and of the
 * WebView cache directory.
 */
package startup

import android.app.NotificationManager
import app.Fresh
import app.db.DbManager
import com.blankj.utilcode.util.SPUtils
import com.dc.js200.app.MyApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** MyApp start-up (the manifest's application): database, install id, notification channels, foreground count. */
@RunWith(RobolectricTestRunner::class)
class StartupTest {

    @Test
    fun startUpOpensTablesWritesInstallIdOnceAndMakesChannels() {
        val app = Fresh.app()
        // Clears DbManager's private static instance by reflection, so onCreate has to open the
        // database again rather than reuse one left from an earlier test in this JVM.
        DbManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        app.onCreate() // again, now on this test's fresh prefs and without a database
        assertSame(app, MyApp.getInstance())
        assertEquals(app.filesDir.path + "/DownLoad", MyApp.downloadPath)
        val tables = DbManager.getInstance().getDatabase()
            .rawQuery("select name from sqlite_master where type='table'", null)
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet() }
        assertTrue(tables.toString(), tables.containsAll(listOf("Battery_Info_Table", "Real_Table", "Crank_Table",
            "History_Table", "Record_Table", "HistoryUpload", "Version_Table")))
        val unique = SPUtils.getInstance().getString("app_unique")
        // The id is 13 digits, an underscore, then digits, dots, E or minus, such as
        // 1234567890123_4.2E-5.
        assertTrue(unique, unique.matches(Regex("\\d{13}_[0-9.E-]+")))
        // A second onCreate must keep the stored id rather than make a new one.
        app.onCreate()
        assertEquals(unique, SPUtils.getInstance().getString("app_unique"))

        val nm = app.getSystemService(NotificationManager::class.java)
        val pkg = app.packageName
        // The group id and the channel ids are all built from the package name.
        assertEquals("Background service", nm.getNotificationChannelGroup("$pkg.Service").name)
        val min = nm.getNotificationChannel("$pkg.Service.Min")
        val high = nm.getNotificationChannel("$pkg.Service.High")
        assertEquals(NotificationManager.IMPORTANCE_MIN to "$pkg.Service", min.importance to min.group)
        assertEquals(NotificationManager.IMPORTANCE_HIGH to "$pkg.Service", high.importance to high.group)
        // The channel whose id is the bare package name is high importance too; only its
        // importance is checked here.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel(pkg).importance)
        assertTrue(app.isHighPriorityEnabled)
    }

    @Test
    fun cleanupDropsLogsOlderThanThreeDaysAndTheWebViewCache() {
        val app = Fresh.app()
        val log = File(MyApp.logPath).apply { mkdirs() }
        val now = System.currentTimeMillis()
        // Three days is 3 × 86,400,000 ms. old sits one minute past that limit and recent one
        // minute short of it, so the cut falls between them.
        val old = File(log, "old.txt").apply { writeText("x"); setLastModified(now - 3 * 86_400_000L - 60_000) }
        val recent = File(log, "recent.txt").apply { writeText("x"); setLastModified(now - 3 * 86_400_000L + 60_000) }
        // Makes cacheDir/WebView with one file in it. webView is that directory, which
        // clearExpiredCache must remove entirely.
        val webView = File(app.cacheDir, "WebView/a").apply { parentFile!!.mkdirs(); writeText("x") }.parentFile!!
        app.clearExpiredCache()
        assertFalse(old.exists() || webView.exists())
        assertTrue(recent.exists())
    }
}
