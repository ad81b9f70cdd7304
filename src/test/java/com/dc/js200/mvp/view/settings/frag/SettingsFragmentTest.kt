package com.dc.js200.mvp.view.settings.frag

import android.appwidget.AppWidgetManager
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import app.ble.DeviceManager
import app.database.BatteryInfoDao
import app.helper.AppHelper
import com.blankj.utilcode.util.SPUtils
import com.dc.js200.R
import com.dc.js200.ble.LinkRig
import com.dc.js200.mvp.view.ScreenRig
import com.dc.js200.mvp.view.ScreenRig.MAC
import com.dc.js200.mvp.view.ScreenRig.tab
import com.dc.js200.mvp.widget.AssistWidget
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowAppWidgetManager
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import sensor.Js200Sensor
import sensor.SensorRadio

/** Settings: the Settings tab of the running app; what is set there is stored and shown again after a restart. */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    private var sensor: Js200Sensor? = null

    @After
    fun tearDown() {
        sensor?.let { SensorRadio.dropLink(it) }
        SensorRadio.reset()
    }

    /** Starts the app and opens the Settings tab once the battery list has reached it. */
    private fun openSettings(): SettingsFragment {
        val main = ScreenRig.launchMain()
        val settings = main.supportFragmentManager.findFragmentByTag("f4") as SettingsFragment
        assertTrue(ScreenRig.pump { settings.infoList?.size == 1 })
        return main.tab(4)
    }

    /** Drags an alarm label by [slots] of the 11 slots, as a finger does. */
    private fun drag(alarm: com.dc.js200.util.alarm.AlarmView, label: View, slots: Int) {
        val x = label.left + label.width / 2f
        val y = alarm.height / 2f
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_MOVE to x + slots * alarm.width / 22f,
            MotionEvent.ACTION_MOVE to x + slots * alarm.width / 11f, MotionEvent.ACTION_UP to x + slots * alarm.width / 11f)
            .forEach { (action, at) -> alarm.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at, y, 0)) }
    }

    /** A launcher applies a partial update over the placed widget's views (Robolectric's shadow has no such method). */
    @Implements(AppWidgetManager::class)
    class PartialWidgetUpdates : ShadowAppWidgetManager() {
        @Implementation
        protected fun partiallyUpdateAppWidget(ids: IntArray, views: RemoteViews) =
            ids.forEach { views.reapply(RuntimeEnvironment.getApplication(), getViewFor(it)) }
    }

    @Test
    @Config(shadows = [PartialWidgetUpdates::class])
    fun unitSwitchPickerAndAlarmRangeAreKeptAfterRestart() {
        ScreenRig.fresh()
        ScreenRig.device("Car")
        var b = openSettings().contentBinding
        assertEquals(1, b.tabLayout.tabCount)
        assertEquals(0, b.tabLayout.selectedTabPosition)
        // a new battery's defaults; the assist switch waits for the link
        assertTrue(b.radioOn.isChecked)
        assertFalse(b.fourthSwitch.isEnabled)
        assertTrue(b.buzzerSwitch.isChecked)
        assertEquals(listOf("Every 24 h", "Every 24 h"), listOf(b.labelText.text.toString(), b.labelText2.text.toString()))
        assertEquals(listOf("60%", "80%"), listOf(b.alarmView.startLabel.text.toString(), b.alarmView.endLabel.text.toString()))

        val widgets = shadowOf(AppWidgetManager.getInstance(b.root.context.applicationContext))
        val assist = widgets.getViewFor(widgets.createWidget(AssistWidget::class.java, R.layout.r))
        b.radioOff.performClick() // °F
        assertEquals("℉", assist.findViewById<TextView>(R.id.F).text.toString()) // the Assist widget's temperature
        b.buzzerSwitch.performClick() // daily report off
        assertEquals(View.GONE, b.labelText2.visibility)
        (b.labelText.parent as View).performClick() // its row: the abnormal-crank alert interval, 48 h
        val picker = ShadowAlertDialog.getLatestAlertDialog()
        assertNotNull("the abnormal-crank interval opens its picker", picker)
        picker.listView.performItemClick(null, 4, 4)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Every 48 h", b.labelText.text.toString())
        assertTrue(b.alarmView.width > 0)
        drag(b.alarmView, b.alarmView.endLabel, 1)
        b.alarmView.requestLayout() // the next layout pass keeps the dragged range
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(listOf("60%", "90%"), listOf(b.alarmView.startLabel.text.toString(), b.alarmView.endLabel.text.toString()))

        assertEquals(1, SPUtils.getInstance().getInt("unit_temp", 0))
        val stored = BatteryInfoDao.getBatteryInfo(MAC)!!
        assertEquals(listOf(false, 4, "6,9"), listOf(stored.dayPower(), stored.abnormalCrankValue(), stored.powerAlarmValue()))

        // a restart: a new process (no bus subscribers, devices or cached prefs) on the same data
        ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)
        ReflectionHelpers.setStaticField(DeviceManager::class.java, "instance", null)
        ReflectionHelpers.getStaticField<MutableMap<*, *>>(SPUtils::class.java, "SP_UTILS_MAP").clear()
        b = openSettings().contentBinding
        assertTrue(b.radioOff.isChecked)
        assertFalse(b.radioOn.isChecked)
        assertFalse(b.buzzerSwitch.isChecked)
        assertEquals(View.GONE, b.labelText2.visibility)
        assertTrue(b.soundSwitch.isChecked)
        assertEquals("Every 48 h", b.labelText.text.toString())
        assertEquals(listOf("60%", "90%"), listOf(b.alarmView.startLabel.text.toString(), b.alarmView.endLabel.text.toString()))
    }

    /** With no current device (none saved, or a removed one) the first battery's tab is the one set. */
    @Test
    fun withoutACurrentDeviceTheFirstBatteryIsSet() {
        ScreenRig.fresh()
        ScreenRig.device("Car")
        AppHelper.saveLastMac("")
        val b = openSettings().contentBinding
        assertEquals(0, b.tabLayout.selectedTabPosition)
        b.buzzerSwitch.performClick()
        assertFalse(BatteryInfoDao.getBatteryInfo(MAC)!!.dayPower())
    }

    /** The assist switch is live only while the sensor is linked, and tells it D15510 00 / 01. */
    @Test
    fun assistSwitchTellsTheLinkedSensor() {
        val rig = LinkRig.fresh()
        rig.addDevice(MAC, "Car")
        sensor = Js200Sensor(rig.app, MAC, "JS200").setBattery(12.45f, 78).setAssist(64, 13.1f)
        SensorRadio.install(sensor)
        rig.startService()
        assertTrue(LinkRig.until(20_000) { DeviceManager.getInstance().isConnected(MAC) && rig.event(24) != null })
        assertTrue(sensor!!.isAssistOn)

        val b = openSettings().contentBinding
        assertTrue(b.fourthSwitch.isEnabled)
        assertTrue(b.fourthSwitch.isChecked)
        b.fourthSwitch.performClick()
        // A live frame sent before the switch may still arrive: wait until the stored value follows.
        assertTrue(LinkRig.until(5_000) { !sensor!!.isAssistOn && !BatteryInfoDao.getBatteryInfo(MAC)!!.assistFun() })
        assertFalse(BatteryInfoDao.getBatteryInfo(MAC)!!.assistFun())
        assertEquals(View.VISIBLE, b.valueText.visibility)
        b.fourthSwitch.performClick()
        assertTrue(LinkRig.until(5_000) { sensor!!.isAssistOn && BatteryInfoDao.getBatteryInfo(MAC)!!.assistFun() })
        assertTrue(BatteryInfoDao.getBatteryInfo(MAC)!!.assistFun())
    }
}
