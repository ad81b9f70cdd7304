/*
 * Places the real, battery and assist widgets through Robolectric's AppWidgetManager shadow after
 * a Js200Sensor set to battery 12.45/78 and assist 64/13.1 has linked. It checks each widget's
 * device name and values, then taps the battery widget and expects MainActivity to start. A stored
 * RealDao row for the MAC is the test's signal that the sensor's values are in place before the
 * widgets are placed.
 */
package com.dc.js200.mvp.widget

import android.appwidget.AppWidgetManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.database.RealDao
import com.dc.js200.R
import com.dc.js200.ble.LinkRig
import com.dc.js200.mvp.view.main.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sensor.Js200Sensor
import sensor.SensorRadio

/** Widgets: the three home-screen widgets, placed after a link with the sensor, show its values; a tap opens the app. */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val mac = "C8:47:8C:00:19:01"
    private var sensor: Js200Sensor? = null

    @After
    fun tearDown() {
        sensor?.let { SensorRadio.dropLink(it) }
        SensorRadio.reset()
    }

    /**
     * Reads the text of a TextView by id from a widget's inflated views.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun placedWidgetsShowTheLinkedSensorAndOpenTheApp() {
        val rig = LinkRig.fresh()
        rig.addDevice(mac, "Car")
        sensor = Js200Sensor(rig.app, mac, "JS200").setBattery(12.45f, 78).setAssist(64, 13.1f).also { SensorRadio.install(it) }
        rig.startService()
        // Waits up to 20 s for the sensor's live values to be stored under this MAC.
        assertTrue(LinkRig.until(20_000) { RealDao.queryByMac(mac) != null })

        val widgets = shadowOf(AppWidgetManager.getInstance(rig.app))
        val real = widgets.getViewFor(widgets.createWidget(RealWidget::class.java, R.layout.l0))
        val battery = widgets.getViewFor(widgets.createWidget(BatteryWidget::class.java, R.layout.u))
        val assist = widgets.getViewFor(widgets.createWidget(AssistWidget::class.java, R.layout.r))
        // Each widget titles the device as the string resource Y followed by its name.
        val name = rig.app.getString(R.string.Y) + "Car"
        assertEquals(listOf(name, name, name), listOf(real, battery, assist).map { it.text(R.id.g1) })
        assertEquals(listOf("78", "64"), listOf(real.text(R.id.b0), real.text(R.id.r)))
        assertEquals(R.mipmap.F, shadowOf(real.findViewById<ImageView>(R.id.q0).drawable).createdFromResId) // linked
        assertEquals(listOf("78", "12.45"), listOf(battery.text(R.id.f0), battery.text(R.id.n0)))
        // The assist value 13.1 is shown with two decimals, as 13.10.
        assertEquals(listOf("64", "13.10"), listOf(assist.text(R.id.v), assist.text(R.id.L)))

        // Cleared so the next assertion sees only the activity started by the tap.
        shadowOf(rig.app).clearNextStartedActivities()
        battery.findViewById<View>(R.id.W2).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(rig.app).nextStartedActivity.component!!.className)
    }
}
