/*
 * Checks that the launcher intent starts MainActivity in the MyApp application. MainActivity must
 * show five custom tabs in a fixed order, selecting a tab must move the view pager to the same
 * index, and starting the screen must start BleService. The controller's use block closes the
 * activity when the checks end.
 */
package com.dc.js200.mvp.view.main.activity

import android.os.Looper
import com.dc.js200.app.MyApp
import com.dc.js200.ble.BleService
import com.dc.js200.databinding.TabcustomlayoutBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun launcherStartsMainActivityWithFiveTabsAndTheBleService() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApp)
        // The launch intent is resolved from the manifest, so the launcher activity is checked,
        // not assumed.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().use { controller ->
            val activity = controller.get()
            val tabs = activity.binding.tabLayout
            assertEquals(listOf("Battery", "Assist", "History", "Device", "Settings"),
                (0 until tabs.tabCount).map { TabcustomlayoutBinding.bind(tabs.getTabAt(it)!!.customView!!).tvTabTitle.text.toString() })
            tabs.getTabAt(3)!!.select()
            // Idling the main looper lets the selection reach the view pager before its page is
            // read.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(3, activity.binding.viewPager.currentItem)
            // The service is recorded as started by the time setup finishes.
            assertEquals(BleService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        }
    }
}
