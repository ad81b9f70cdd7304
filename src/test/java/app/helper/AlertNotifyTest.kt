/*
 * Drives AppHelper's three notice methods with the app in the background and reads the posted
 * notices from Robolectric's shadow NotificationManager by id: 101 alert, 102 warning, 103
 * network. The alert and the warning share the "other_notify_time" timestamp and the interval
 * chosen by "other_notify_frequency". The test rewinds that timestamp in SPUtils to step just
 * inside or just past the interval. Setting "other_notify_switch" to false blocks all three
 * notices.
 */
package app.helper

import android.app.Notification
import android.app.NotificationManager
import app.Fresh
import com.blankj.utilcode.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** AppHelper.notifyDeviceAlert / notifyDeviceWarning / notifyNetworkIssue through NotificationHelper. */
@RunWith(RobolectricTestRunner::class)
class AlertNotifyTest {

    @Test
    fun alertAndWarningShareOneRateLimit() {
        val app = Fresh.app()
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Gives null when no notification with that id has been posted.
        fun text(id: Int) = nm.getNotification(id)?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()
        val sp = SPUtils.getInstance()
        val hour = 3_600_000L

        // With no activity counted, the notices post.
        app.activityCount = 0 // in the background: notices post
        AppHelper.notifyDeviceAlert("SN1")
        assertEquals("A battery that is not yours was found nearby (SN SN1).", text(101))
        // Notices go to a channel whose id is the package name.
        assertEquals(app.packageName, nm.getNotification(101).channelId)
        // within the default interval (position 2 of R.array.a: 8 h) the warning is held back
        AppHelper.notifyDeviceWarning("car")
        // The alert just posted set the shared time, so the warning falls inside the interval.
        assertNull(nm.getNotification(102))
        sp.put("other_notify_time", System.currentTimeMillis() - 8 * hour + 60_000)
        AppHelper.notifyDeviceWarning("car")
        // One minute short of 8 h is still held back; one second past it posts at 275.
        assertNull(nm.getNotification(102))
        sp.put("other_notify_time", System.currentTimeMillis() - 8 * hour - 1_000)
        AppHelper.notifyDeviceWarning("car")
        assertEquals("car is nearby but is not the current device.", text(102))
        // position 0: 2 h
        sp.put("other_notify_frequency", 0)
        sp.put("other_notify_time", System.currentTimeMillis() - 2 * hour - 1_000)
        // With the 2 h setting, 2 h plus one second since the last notice is enough.
        AppHelper.notifyDeviceAlert("SN2")
        assertEquals("A battery that is not yours was found nearby (SN SN2).", text(101))

        // the switch silences all three; the network notice has no interval
        sp.put("other_notify_switch", false)
        sp.put("other_notify_time", 0L)
        AppHelper.notifyDeviceAlert("SN3")
        AppHelper.notifyNetworkIssue()
        // Only 101 and 102 exist, so neither the alert nor the network notice posted while
        // switched off.
        assertEquals(2, nm.size())
        sp.put("other_notify_switch", true)
        AppHelper.notifyNetworkIssue()
        AppHelper.notifyNetworkIssue()
        // Two network notices in a row both post under id 103, so the count grows by one.
        assertEquals(3, nm.size())
        assertEquals(app.getString(com.dc.js200.R.string.F0), text(103))
    }
}
