/*
 * Drives the force-start screen through Robolectric. One test reaches it from the Assist tab with
 * a simulated Js200Sensor linked over SensorRadio, and the others open ForceStartActivity directly
 * and post MsgEvent objects on the default EventBus. Type 19 carries a RealBean live frame built
 * by frame, type 9 the link state, and 29 and 34 end a countdown. front reads the panel on top, so
 * assertions compare it with the status, countdown and finish layouts. tearDown drops the sensor
 * link, resets the radio and clears the RxJava scheduler handlers that the countdown test
 * installs.
 */
package com.dc.js200.mvp.view.assist.activity

import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.dc.js200.R
import com.dc.js200.ble.BleService
import com.dc.js200.ble.LinkRig
import com.dc.js200.databinding.ActivityForceStartBinding
import com.dc.js200.mvp.model.MainModel
import com.dc.js200.mvp.model.MsgEvent
import com.dc.js200.mvp.model.RealBean
import com.dc.js200.mvp.view.assist.frag.AssistFragment
import com.dc.js200.mvp.view.main.activity.MainActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sensor.Js200Sensor
import sensor.SensorRadio
import java.util.concurrent.TimeUnit

/** Assist and force start: the Assist tab's force start, and the rules of the force-start screen. */
@RunWith(RobolectricTestRunner::class)
class ForceStartActivityTest {
    private val mac = "C8:47:8C:00:12:35"
    /**
     * Set only by the test that links a sensor, so tearDown can drop that link; the other tests
     * leave it null.
     */
    private var sensor: Js200Sensor? = null

    @After
    fun tearDown() {
        sensor?.let { SensorRadio.dropLink(it) }
        SensorRadio.reset()
        // RxJavaPlugins handlers are process-wide, so the TestScheduler from the countdown test
        // must be removed or later tests would time on a clock nothing advances.
        RxJavaPlugins.setComputationSchedulerHandler(null)
        RxJavaPlugins.setIoSchedulerHandler(null)
    }

    /**
     * Returns the child drawn last, which the tests take as whichever of the status, countdown or
     * finish panels is showing.
     */
    private fun ActivityForceStartBinding.front(): View = layoutContainer.getChildAt(layoutContainer.childCount - 1)

    @Test
    fun forceStartFromTheAssistTabBoostsCountsDownAndShowsTheResult() {
        val rig = LinkRig.fresh()
        // MainModel is a singleton, so both dialog collections are emptied before MainActivity
        // starts and nothing from an earlier test carries over.
        MainModel.getInstance().appStatusDialog.clear()
        MainModel.getInstance().appReminderDialog.clear()
        val s = Js200Sensor(rig.app, mac, "JS200").setBattery(12.45f, 78).setAssist(60, 12.9f).setAssistCount(7)
            .setForceStartDuration(2500)
        sensor = s
        SensorRadio.install(s)
        rig.addDevice(mac, "Car")
        SPUtils.getInstance().put("first_tip_privacy", true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Starts the BleService that MainActivity requested, taken from the app's started-service
        // queue, so the sensor link is made.
        Robolectric.buildService(BleService::class.java, shadowOf(rig.app).nextStartedService).create().startCommand(0, 1)
        main.binding.tabLayout.getTabAt(1)!!.select()
        val tab = main.supportFragmentManager.fragments.filterIsInstance<AssistFragment>().single().binding

        assertTrue("force start offered once linked", LinkRig.until(25_000) { tab.textView10.isEnabled })
        assertEquals("60%", tab.textView4.text.toString())
        tab.textView10.performClick()
        // Drains started intents up to the first ForceStartActivity one; generateSequence ends at
        // null, so first throws if the click launched nothing.
        val intent = generateSequence { shadowOf(rig.app).nextStartedActivity }
            .first { it.component?.className == ForceStartActivity::class.java.name }
        val b = Robolectric.buildActivity(ForceStartActivity::class.java, intent).setup().get().binding

        // 60 % and the battery connected: the screen asks the sensor to charge the booster (D1550F03)
        assertEquals(main.getString(R.string.tip_low_soc_connected), b.layoutStatus.tvTip.text.toString())
        // The sensor was set to 60 %, so any reading above 60 shows that the charge request
        // reached it.
        assertTrue("booster charging", LinkRig.until(5000) { s.assistSoc > 60 })
        assertTrue(b.layoutStatus.btnStart.isEnabled)

        b.layoutStatus.btnStart.performClick()   // D1550F01
        assertEquals(b.layoutCountdown.root, b.front())
        assertEquals("10s", b.layoutCountdown.tvCountdown.text.toString())
        // The clock is real here, so up to 3 s are allowed for 10s to become 9s; the count is
        // still 7 while the boost runs.
        assertTrue("countdown runs", LinkRig.until(3000) { b.layoutCountdown.tvCountdown.text.toString() == "9s" })
        assertEquals(7, s.assistCount)
        // the sensor ends the boost (D1550F02): the result panel
        assertTrue("result shown", LinkRig.until(6000) { b.front() == b.layoutFinish.root })
        // The end-of-boost report raises the assist count from 7 to 8.
        assertEquals(8, s.assistCount)
    }

    private fun openScreen(): ActivityForceStartBinding {
        LinkRig.fresh().addDevice(mac, "Car")
        return Robolectric.buildActivity(ForceStartActivity::class.java).setup().get().binding
    }

    /**
     * The sender defaults to this screen's mac. LinkRig.until is then given a condition that is
     * already true, the same step the helpers use after queuing main-thread work.
     */
    private fun post(type: Int, data: Any?, from: String = mac) {
        EventBus.getDefault().post(MsgEvent(from, type, data))
        LinkRig.until(0) { true }
    }

    /**
     * The defaults give an idle booster at 70 % with no fault code.
     */
    private fun frame(assistSoc: Int = 70, status: String = "00000100", code: String = "00000000") = RealBean().apply {
        setMac(mac); setAssistSoc(assistSoc); setAssistStatus2String(status); setCode2String(code)
    }

    @Test
    fun startIsOfferedOnlyForAChargedWorkingBoosterWithItsFunctionOn() {
        val b = openScreen()
        val s = b.layoutStatus
        assertFalse("no live data yet", s.btnStart.isEnabled)
        post(19, frame())
        assertTrue(s.btnStart.isEnabled)
        assertEquals(View.INVISIBLE, s.tvTip.visibility)
        assertEquals(b.root.context.getString(R.string.assist_state_idle), s.assistStatus.text.toString())

        // Checks that start and retry are enabled together and that the status text matches.
        fun case(f: RealBean, enabled: Boolean, text: Int) {
            post(19, f)
            assertEquals(enabled, s.btnStart.isEnabled)
            assertEquals(enabled, b.layoutFinish.btnRetry.isEnabled)
            assertEquals(b.root.context.getString(text), s.assistStatus.text.toString())
        }
        case(frame(status = "00000101", code = "00000100"), false, R.string.assist_fault)     // #07
        case(frame(status = "00000101", code = "00100000"), false, R.string.assist_fault)     // #08
        // Code 04 still allows a start, unlike 07 and 08 above.
        case(frame(status = "00000101", code = "10000000"), true, R.string.assist_code_04)    // #04: charge low, may start
        case(frame(status = "00000000"), false, R.string.assist_fun_off)
        case(frame(assistSoc = 0), false, R.string.assist_state_idle)

        post(19, frame(assistSoc = 62, status = "01000100"))
        assertEquals(b.root.context.getString(R.string.tip_low_soc_disconnected), s.tvTip.text.toString())
        // A frame from another mac is ignored, so the tip from the 62 % frame stays visible.
        post(19, frame(), from = "C8:47:8C:00:99:99")
        assertEquals("another device's frame is not this screen's", View.VISIBLE, s.tvTip.visibility)
        // Type 9 with 0 is a lost link: start disabled, no_data for the charge, and a send_failed
        // toast.
        post(9, 0)
        assertFalse(s.btnStart.isEnabled)
        assertEquals(b.root.context.getString(R.string.no_data), s.tvSoc.text.toString())
        assertEquals(b.root.context.getString(R.string.send_failed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun countdownRunsTenThenFiveSecondsThenShowsTheResultUnlessTheEngineStarted() {
        // Timers run on this TestScheduler and io work runs inline, so the countdown moves only
        // when tick advances the clock.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val b = openScreen()
        post(19, frame())
        val text = b.layoutCountdown.tvCountdown
        // Runs the looper before and after triggering the clock, so the timer's UI work and
        // anything it queues finish before the asserts.
        fun tick(seconds: Long) {
            clock.advanceTimeBy(seconds, TimeUnit.SECONDS)
            LinkRig.until(0) { true }
            clock.triggerActions()
            LinkRig.until(0) { true }
        }

        b.layoutStatus.btnStart.performClick()
        tick(0)
        assertEquals(b.layoutCountdown.root, b.front())
        assertEquals("10s", text.text.toString())
        tick(1)
        assertEquals("9s", text.text.toString())
        // 1 s gives 9s. After 10 s the second phase starts at 5s with countdown_hint in front.
        // Four more seconds give 1s, and the last one shows the result: 15 s in all.
        tick(9)
        assertTrue(text.text.endsWith("5s"))
        assertTrue(text.text.startsWith(b.root.context.getString(R.string.countdown_hint)))
        tick(4)
        assertTrue(text.text.endsWith("1s"))
        assertEquals(b.layoutCountdown.root, b.front())
        tick(1)
        assertEquals(b.layoutFinish.root, b.front())

        // retry counts down again; a crank record (the engine started) ends it at the status panel
        b.layoutFinish.btnRetry.performClick()
        tick(0)
        assertEquals(b.layoutCountdown.root, b.front())
        assertEquals("10s", text.text.toString())
        // A type 29 crank record during the countdown returns to the status panel, and 20 more
        // seconds do not bring up the result.
        post(29, null)
        assertEquals(b.layoutStatus.root, b.front())
        tick(20)
        assertEquals(b.layoutStatus.root, b.front())
        post(34, null)
        assertEquals(b.layoutFinish.root, b.front())
    }
}
