/*
 * Runs MainActivity's Battery tab under Robolectric and checks what it shows for the current
 * device. openBatteryTab stores a device through LinkRig, can save a battery type, agrees the
 * privacy terms, and returns the BatteryFragment binding once the nickname appears. Most tests
 * then post MsgEvent objects for this mac on the default EventBus: type 9 for link state, 19 for a
 * RealBean live frame, 29 for a crank record, 35 for a machine error, and 2 or 3 for Bluetooth.
 * The first test instead links a simulated Js200Sensor through SensorRadio and BleService. Dialog
 * checks read the joined text of every shown dialog.
 */
package com.dc.js200.mvp.view.battery.frag

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import app.database.BatteryInfoDao
import app.helper.AppHelper
import com.dc.js200.R
import com.dc.js200.databinding.FragmentBatteryBinding
import com.dc.js200.databinding.MainPopupItemBinding
import com.dc.js200.ble.BleService
import com.dc.js200.ble.LinkRig
import com.dc.js200.mvp.model.BatteryInfo
import com.dc.js200.mvp.model.CrankBean
import com.dc.js200.mvp.model.MainModel
import com.dc.js200.mvp.model.MsgEvent
import com.dc.js200.mvp.model.RealBean
import com.dc.js200.mvp.model.VoltageType
import com.dc.js200.mvp.view.assist.activity.ForceStartActivity
import com.dc.js200.mvp.view.history.activity.CrankActivity
import com.dc.js200.mvp.view.main.activity.MainActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sensor.Js200Sensor
import sensor.SensorRadio

/** Battery tab: the Battery tab of the running app, and the rules it shows the live frames by. */
@RunWith(RobolectricTestRunner::class)
class BatteryFragmentTest {
    private val mac = "C8:47:8C:00:12:34"
    /**
     * Set before openBatteryTab when a test wants a sensor in range; openBatteryTab installs it
     * and tearDown drops its link.
     */
    private var sensor: Js200Sensor? = null
    private lateinit var rig: LinkRig
    private lateinit var activity: MainActivity

    @After
    fun tearDown() {
        sensor?.let { SensorRadio.dropLink(it) }
        SensorRadio.reset()
    }

    /** The app as a user has it: a stored current device, the privacy terms agreed, MainActivity on screen. */
    private fun openBatteryTab(battType: Int = 0): FragmentBatteryBinding {
        rig = LinkRig.fresh()
        MainModel.getInstance().appStatusDialog.clear()
        MainModel.getInstance().appReminderDialog.clear()
        val info = rig.addDevice(mac, "Car")
        // A battery type above 0 replaces the stored one before the screen reads it; the crank
        // test passes 4 to get the 24 V scales.
        if (battType > 0) BatteryInfoDao.save(info.apply { setBattType(battType) })
        SPUtils.getInstance().put("first_tip_privacy", true)
        // Installed before MainActivity starts, so the sensor is present once the service begins
        // linking.
        sensor?.let { SensorRadio.install(it) }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val b = activity.supportFragmentManager.fragments.filterIsInstance<BatteryFragment>().single().binding
        // Waits up to 2 s for the stored nickname, which shows the fragment has loaded the current
        // device.
        assertTrue("current device shown", LinkRig.until(2000) { b.textView15.text.toString() == "Car" })
        return b
    }

    private fun post(type: Int, data: Any?) {
        EventBus.getDefault().post(MsgEvent(mac, type, data))
        LinkRig.until(0) { true }
    }

    /** A live frame as BleDataHandler makes it. status: bits as assistStatus2String, code: as code2String. */
    private fun frame(vol: Float = 12.5f, soc: Int = 80, socStatus: Int = 0, status: String = "00000100", code: String = "00000000") =
        RealBean().apply {
            // The assist charge, voltage and temperature are fixed at 70, 13 V and 25, so only the
            // battery fields and the status bits vary between tests.
            setMac(mac); setVol(vol); setSoc(soc); setSocStatus(socStatus); setAssistSoc(70); setAssistVol(13f)
            setAssistTemp(25); setAssistStatus2String(status); setCode2String(code)
        }

    /** Closes every dialog; their dismiss listeners run on the main looper. */
    private fun dismissAll() {
        // Dismisses each dialog Robolectric recorded, then runs the looper so dismiss listeners
        // release their entries before the next post.
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss)
        LinkRig.until(0) { true }
    }

    /** The text of each open dialog, all its TextViews joined. */
    private fun openDialogs(): List<String> = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { texts(it.window!!.decorView) }

    /**
     * Walks the view tree depth first and joins TextView texts with spaces; any other leaf view
     * adds an empty string.
     */
    private fun texts(v: View): String = when (v) {
        is TextView -> v.text.toString()
        is ViewGroup -> (0 until v.childCount).joinToString(" ") { texts(v.getChildAt(it)) }
        else -> ""
    }

    @Test
    fun showsTheLinkedDeviceItsLiveValuesAndItsLastCrank() {
        val s = Js200Sensor(RuntimeEnvironment.getApplication(), mac, "JS200").setBattery(12.45f, 78).setAssist(64, 13.1f)
        sensor = s
        val b = openBatteryTab()
        // the service MainActivity asked for, as the system starts it (never destroyed: its onDestroy exits)
        Robolectric.buildService(BleService::class.java, shadowOf(rig.app).nextStartedService).create().startCommand(0, 1)

        // Waits up to 25 s for the first frame over the link; 12.45 V is shown with two decimals
        // and a lowercase v.
        assertTrue("live values shown", LinkRig.until(25_000) { b.textView13.text.toString() == "12.45v" })
        assertEquals("Car", b.textView15.text.toString())
        // P1 gets the mac without colons: C8:47:8C:00:12:34 becomes C8478C001234.
        assertEquals(activity.getString(R.string.P1, "C8478C001234"), b.textView16.text.toString())
        assertTrue(b.imageView8.isSelected)
        assertEquals("78%", b.textView10.text.toString())
        assertEquals("78%", b.textView11.text.toString())
        assertEquals(activity.getString(R.string.C), b.batteryStatus.text.toString())
        assertEquals("64%", b.textView3.text.toString())
        assertEquals("13.10v", b.textView7.text.toString())
        // linearLayout12 is the Bluetooth banner, hidden while a sensor is linked.
        assertEquals("no Bluetooth banner once linked", View.GONE, b.linearLayout12.visibility)

        // an engine start while linked: the sensor reports it, the card shows its curve
        s.addCrank(System.currentTimeMillis(), 12.45f, 9.8f, false)
        // The crank starts at 12.45 V and dips to 9.8 V. The card plots 60 points, the first at
        // 12.45 and the lowest at 9.8.
        assertTrue("crank chart shown", LinkRig.until(10_000) { b.cardView.visibility == View.VISIBLE && b.chart.points1.isNotEmpty() })
        assertEquals(60, b.chart.points1.size)
        assertEquals(9.8f, b.chart.points1.minOf { it.y }, 0.01f)
        assertEquals(12.45f, b.chart.points1.first().y, 0.01f)
    }

    @Test
    fun eachStatusDialogOpensOncePerLinkAndTheMachineErrorOnItsStatus() {
        val b = openBatteryTab()
        // Type 9 with 100 marks the link as up; a 0 followed by 100 later counts as a new link.
        post(9, 100)
        // booster charge low (#04), too cold and too hot, battery state unknown: four dialogs
        val all = frame(socStatus = 3, status = "00110101", code = "10000000")
        post(19, all)
        val titles = listOf("Booster charge low", activity.getString(R.string.e1), activity.getString(R.string.s1), "Check the battery")
        // For each title, counts the open dialogs that contain it, so [1,1,1,1] means each
        // reminder is shown exactly once.
        fun count() = titles.map { t -> openDialogs().count { it.contains(t) } }
        assertEquals(listOf(1, 1, 1, 1), count())
        post(19, all)
        assertEquals("a reminder shows once per link", listOf(1, 1, 1, 1), count())
        dismissAll()
        // Dismissed reminders stay closed for the rest of the link, even when the same frame
        // arrives again.
        post(19, all)
        assertEquals(listOf(0, 0, 0, 0), count())
        // Dropping and remaking the link resets the once-per-link record, so the same frame opens
        // all four again.
        post(9, 0)
        post(9, 100)
        post(19, all)
        assertEquals("a new link reminds again", listOf(1, 1, 1, 1), count())
        dismissAll()
        // Tapping the battery status reopens only the battery-state dialog, as [0,0,0,1] shows.
        b.batteryStatus.performClick()
        assertEquals("tapping 'Check battery' shows it again", listOf(0, 0, 0, 1), count())
        dismissAll()

        // A type 35 bit string opens one Controller error dialog, and the assist status takes the
        // i text with a trailing arrow.
        post(35, "00000001")
        assertEquals(1, openDialogs().count { it.contains("Controller error") })
        assertEquals(activity.getString(R.string.i) + " >", b.assistStatus.text.toString())

        // the page going away closes the dialogs still open, and frees their ids
        post(9, 0)
        post(9, 100)
        post(19, all)
        val page = activity.supportFragmentManager.fragments.filterIsInstance<BatteryFragment>().single()
        // commitNow removes the fragment at once, so the dialogs closed by its removal can be
        // checked after one looper step.
        activity.supportFragmentManager.beginTransaction().remove(page).commitNow()
        LinkRig.until(0) { true }
        assertEquals(emptyList<String>(), openDialogs())
        // The fragment's dialog ids sit in appStatusDialog, which must be empty once the page is
        // gone.
        assertTrue(MainModel.getInstance().appStatusDialog.isEmpty())
    }

    @Test
    fun lowVoltageBannerFollowsLinkVoltageAndBatteryTypeAndLeadsToForceStart() {
        val b = openBatteryTab()
        post(19, frame(vol = 11.0f))
        assertEquals("not linked: no banner", View.GONE, b.linearLayout9.visibility)
        post(9, 100)
        assertEquals("11.0 V on 12 V is low", View.VISIBLE, b.linearLayout9.visibility)
        // On a 12 V battery the limit sits between these frames: 11.0 V shows the banner, 11.01 V
        // hides it and 10.5 V shows it again.
        post(19, frame(vol = 11.01f))
        assertEquals(View.GONE, b.linearLayout9.visibility)
        post(19, frame(vol = 10.5f))
        assertEquals(View.VISIBLE, b.linearLayout9.visibility)

        // the banner opens force start while the booster can start; a fault (#07) only tells why not
        b.linearLayout9.performClick()
        assertEquals(ForceStartActivity::class.java.name, shadowOf(rig.app).nextStartedActivity.component!!.className)
        post(19, frame(vol = 10.5f, status = "00000101", code = "00000100"))
        b.linearLayout9.performClick()
        // With fault 07 nothing is started; the p toast explains why.
        assertNull(shadowOf(rig.app).nextStartedActivity)
        LinkRig.until(0) { true }
        assertEquals(activity.getString(R.string.p), ShadowToast.getTextOfLatestToast())

        post(9, 0)
        assertEquals("link lost: no banner", View.GONE, b.linearLayout9.visibility)
        // Bluetooth off, or on with no linked sensor: the Bluetooth banner shows
        shadowOf(SensorRadio.adapter()).setEnabled(false)
        post(3, null)
        assertEquals(View.VISIBLE, b.linearLayout12.visibility)
        shadowOf(SensorRadio.adapter()).setEnabled(true)
        post(2, null)
        assertEquals(View.VISIBLE, b.linearLayout12.visibility)
    }

    @Test
    fun boosterFaultPanelNamesTheCodeClosesAndReopens() {
        val b = openBatteryTab()
        post(9, 100)
        post(19, frame(status = "00000101", code = "00000100"))
        // frameLayout2 is the booster fault panel. For code 07 it shows the p text with (#07), and
        // textView14 is visible.
        assertEquals(View.VISIBLE, b.frameLayout2.visibility)
        assertEquals(activity.getString(R.string.p) + "(#07)", b.textView8.text.toString())
        assertEquals(View.VISIBLE, b.textView14.visibility)
        // Once closed, the panel stays hidden through later fault frames until the assist status
        // is tapped.
        b.imageView9.performClick()
        assertEquals(View.GONE, b.frameLayout2.visibility)
        post(19, frame(status = "00000101", code = "00001000"))
        assertEquals("closed stays closed", View.GONE, b.frameLayout2.visibility)
        b.assistStatus.performClick()
        assertEquals("tapping the status reopens it", View.VISIBLE, b.frameLayout2.visibility)
        post(19, frame(status = "00000101", code = "00001000"))
        // Code 05 switches the panel to the S text with (#05) and hides textView14, while the
        // assist status keeps the p text.
        assertEquals(activity.getString(R.string.S) + "(#05)", b.textView8.text.toString())
        assertEquals(View.GONE, b.textView14.visibility)
        assertEquals(activity.getString(R.string.p), b.assistStatus.text.toString())
    }

    @Test
    fun lastCrankCardScalesItsAxesToTheRecordAndOpensTheDetail() {
        val b = openBatteryTab(battType = 4)
        val crank = CrankBean().apply {
            setMac(mac); setChartBatt("[25.0,37.3,20.5]"); setChartAssist("[0,750,100]")
        }
        post(29, crank)
        assertEquals(View.VISIBLE, b.cardView.visibility)
        // Voltage labels step by 6 up to 30, then the top label is 38, above the 37.3 peak.
        // Current labels step by 100 up to 500, then 800, above the 750 peak.
        assertArrayEquals(intArrayOf(0, 6, 12, 18, 24, 30, 38), b.chart.voltageLabels)
        assertArrayEquals(intArrayOf(0, 100, 200, 300, 400, 500, 800), b.chart.currentLabels)
        assertEquals(VoltageType.Volt24, b.chart.voltageType)
        // The three samples sit at x 0.01, 0.02 and 0.03, under the two time labels 0s and 1s.
        assertEquals(listOf(0.01f, 0.02f, 0.03f), b.chart.points1.map { it.x })
        assertEquals(listOf("0s", "1s"), b.chart.xLabels.toList())
        b.textView1.performClick()
        // Page 1 of the view pager is the Assist tab.
        assertEquals("the booster card leads to the Assist tab", 1, activity.binding.viewPager.currentItem)
        b.linearLayout10.performClick()
        val open = shadowOf(rig.app).nextStartedActivity
        assertEquals(CrankActivity::class.java.name, open.component!!.className)
        // The detail screen receives the whole CrankBean as the serializable extra crank.
        assertEquals("[25.0,37.3,20.5]", (open.getSerializableExtra("crank") as CrankBean).chartBatt())
        // no stored record for the device: the card goes
        post(28, 100)
        assertTrue(LinkRig.until(2000) { b.cardView.visibility == View.GONE })
        EventBus.getDefault().post(MsgEvent<BatteryInfo>(1, null))
        LinkRig.until(0) { true }
        assertEquals(View.VISIBLE, b.linearLayout8.visibility)
    }

    @Test
    fun devicePopupListsTheStoredDevicesAndMakesThePickedOneCurrent() {
        val b = openBatteryTab()
        // Van is saved with an add time 1 ms after now and is listed above Car.
        BatteryInfoDao.save(BatteryInfo().apply { setMac("C8:47:8C:00:56:78"); setNickName("Van"); setAddTime(System.currentTimeMillis() + 1) })
        b.linearLayout7.performClick()
        assertTrue(LinkRig.until(2000) { shadowOf(rig.app).latestPopupWindow?.isShowing == true })
        val list = MainPopupItemBinding.bind(shadowOf(rig.app).latestPopupWindow.contentView).recycle
        // The RecyclerView creates no rows until it is measured and laid out, so it gets an exact
        // width of 1080 and at most 2000 in height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("Van", "Car"), rows.map { it.findViewById<TextView>(R.id.s2).text.toString() })
        assertEquals("the current one is marked", listOf(false, true), rows.map { it.findViewById<View>(R.id.P1).isSelected })
        rows[0].performClick()
        assertTrue(LinkRig.until(4000) { b.textView15.text.toString() == "Van" })
        // Picking a row stores its mac as the last mac, and the subtitle shows C8478C005678.
        assertEquals("C8:47:8C:00:56:78", AppHelper.getLastMac())
        assertEquals(activity.getString(R.string.P1, "C8478C005678"), b.textView16.text.toString())
    }
}
