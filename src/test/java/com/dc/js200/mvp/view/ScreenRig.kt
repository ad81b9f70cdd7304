package com.dc.js200.mvp.view

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ble.DeviceManager
import app.database.BatteryInfoDao
import app.Fresh
import app.helper.AppHelper
import com.dc.js200.app.MyApp
import com.dc.js200.mvp.base.BaseActivity
import com.dc.js200.mvp.model.BatteryInfo
import com.dc.js200.mvp.model.CrankBean
import com.dc.js200.mvp.view.main.activity.MainActivity
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import java.util.Calendar

/**
 * Test fixture (not a test) for the screen tests. Robolectric makes a new Application per test but keeps
 * the singletons of the JVM (bus, database, prefs cache, devices); [fresh] drops them as a new process would.
 * The presenters read the database on Rx io threads, so [pump] runs the main looper while real time passes.
 */
object ScreenRig {
    const val MAC = "C8:47:8C:00:07:01"

    fun fresh(): MyApp {
        ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)
        ReflectionHelpers.setStaticField(DeviceManager::class.java, "instance", null)
        return Fresh.app()
    }

    /** A stored device that is the current one, as the add-device flow leaves it. */
    fun device(name: String = "Car", mac: String = MAC, battType: Int = 1): BatteryInfo = BatteryInfo().apply {
        setMac(mac); setNickName(name); setAddTime(System.currentTimeMillis()); setBattType(battType)
        BatteryInfoDao.save(this)
        AppHelper.saveLastMac(mac)
    }

    fun crank(time: Long, cur: Int = 300, mac: String = MAC) = CrankBean().apply {
        setMac(mac); setTime(time); setCur(cur); setRatio(64); setVol(9.5f); setDur(420)
        setChartBatt("[12.6,9.5,10.8,12.2]"); setChartAssist("[0.0,480.0,650.0,120.0]")
    }

    /** Local midnight [daysAgo] days before today. */
    fun midnight(daysAgo: Int = 0): Long = Calendar.getInstance().apply {
        add(Calendar.DATE, -daysAgo); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** Runs the main looper while real time passes, until [ok] holds or 8 s are up. */
    fun pump(ok: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 8_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (ok()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    /** The launcher intent's activity; its battery record reaches the tabs as event 1. */
    fun launchMain(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** Selects a tab as the user does and returns its page. */
    @Suppress("UNCHECKED_CAST")
    fun <F : Fragment> MainActivity.tab(position: Int): F {
        binding.tabLayout.getTabAt(position)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        return supportFragmentManager.findFragmentByTag("f$position") as F
    }

    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Builds the activity an intent names, as the system does when it is started. */
    @Suppress("UNCHECKED_CAST")
    fun <A : Activity> open(intent: Intent): A =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup().get()

    fun title(activity: BaseActivity<*>): String = activity.baseBinding.toolbarBinding.tvTitle.text.toString()

    /** The row at [position] of a list, laying the list out first if its window was not (dialogs, popups). */
    fun row(rv: RecyclerView, position: Int): View {
        rv.findViewHolderForAdapterPosition(position)?.let { return it.itemView }
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
