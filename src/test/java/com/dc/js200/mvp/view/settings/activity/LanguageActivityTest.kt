/*
 * Follows a language choice from the settings list to the linked sensor and a restarted main
 * screen, then goes back to the system setting. The Js200Sensor is installed on SensorRadio before
 * the service starts, so the link handshake reaches it. Each step waits for the sensor's isEnglish
 * flag to follow the saved choice. tearDown drops the link and resets the radio, so later tests
 * start with no sensor.
 */
package com.dc.js200.mvp.view.settings.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import app.ble.DeviceManager
import com.dc.js200.R
import com.dc.js200.ble.LinkRig
import com.dc.js200.databinding.TabcustomlayoutBinding
import com.dc.js200.mvp.model.MainModel
import com.dc.js200.mvp.view.ScreenRig
import com.dc.js200.mvp.view.ScreenRig.tab
import com.dc.js200.mvp.view.main.activity.MainActivity
import com.dc.js200.mvp.view.settings.frag.SettingsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sensor.Js200Sensor
import sensor.SensorRadio

/** Language: a language chosen is saved and told to the linked sensor, the app restarts into its main screen, and that screen speaks it. */
@RunWith(RobolectricTestRunner::class)
class LanguageActivityTest {
    /**
     * Kept in a field so tearDown can drop the link even if the test fails midway.
     */
    private var sensor: Js200Sensor? = null

    @After
    fun tearDown() {
        sensor?.let { SensorRadio.dropLink(it) }
        SensorRadio.reset()
    }

    @Test
    fun chosenLanguageIsSavedToldToTheSensorAndTheRestartedAppShowsIt() {
        val rig = LinkRig.fresh()
        val app = rig.app
        rig.addDevice(ScreenRig.MAC, "Car")
        sensor = Js200Sensor(app, ScreenRig.MAC, "JS200").setBattery(12.45f, 78)
        SensorRadio.install(sensor)
        rig.startService()
        // linked, the handshake tells the sensor the app's language: the system's, English here
        assertTrue(LinkRig.until(20_000) { DeviceManager.getInstance().isConnected(ScreenRig.MAC) && rig.event(24) != null })
        assertTrue(sensor!!.isEnglish)
        val language = ScreenRig.open<LanguageActivity>(Intent(app, LanguageActivity::class.java))
        val list = language.binding.recycler
        fun row(i: Int) = ScreenRig.row(list, i)
        // Returns the indices of rows whose R.id.F1 view is visible. Exactly one is expected at a
        // time.
        fun ticked() = (0 until list.adapter!!.itemCount).filter { row(it).findViewById<View>(R.id.F1).visibility == View.VISIBLE }
        assertEquals(listOf("Follow system", "English", "简体中文"), (0..2).map { row(it).findViewById<TextView>(R.id.a2).text.toString() })
        assertEquals(listOf(0), ticked()) // nothing saved yet: the system's language

        // Tapping a row only moves the tick; nothing is saved until confirm.
        row(2).performClick()
        assertEquals(listOf(2), ticked())
        language.binding.textView.performClick() // confirm
        // Chinese is stored as "zh" under language_code, and the system choice later as "sys".
        assertEquals("zh", SPUtils.getInstance().getString("language_code"))
        assertTrue(LinkRig.until(3_000) { !sensor!!.isEnglish })
        assertTrue(language.isFinishing)
        // The restart is flagged on MainModel, and MainActivity is the next activity started.
        assertTrue(MainModel.getInstance().isRestart)
        val restart = ScreenRig.nextStarted()!!
        assertEquals(MainActivity::class.java.name, restart.component!!.className)

        // Opening the restart intent stands for the restarted app, whose tab titles and settings
        // value must now be in Chinese.
        val main = ScreenRig.open<MainActivity>(restart)
        val tabs = main.binding.tabLayout
        assertEquals(listOf("电池", "助力", "历史", "设备", "设置"),
            (0 until tabs.tabCount).map { TabcustomlayoutBinding.bind(tabs.getTabAt(it)!!.customView!!).tvTabTitle.text.toString() })
        assertEquals("简体中文", main.tab<SettingsFragment>(4).contentBinding.valueText2.text.toString())

        // opened again, the list ticks the saved language; back to the system's, English, the sensor follows
        val again = ScreenRig.open<LanguageActivity>(Intent(app, LanguageActivity::class.java))
        // single also fails if more than one row is ticked.
        assertEquals(2, (0..2).single { ScreenRig.row(again.binding.recycler, it).findViewById<View>(R.id.F1).visibility == View.VISIBLE })
        ScreenRig.row(again.binding.recycler, 0).performClick()
        again.binding.textView.performClick()
        assertEquals("sys", SPUtils.getInstance().getString("language_code"))
        // Under the system setting the sensor returns to English, the system language in this
        // environment.
        assertTrue(LinkRig.until(3_000) { sensor!!.isEnglish })
    }
}
