package com.dc.js200.mvp.view.settings.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.dc.js200.R
import com.dc.js200.databinding.TabcustomlayoutBinding
import com.dc.js200.mvp.model.MainModel
import com.dc.js200.mvp.view.ScreenRig
import com.dc.js200.mvp.view.main.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 11: a language chosen is saved, the app restarts into its main screen, and that screen speaks it. */
@RunWith(RobolectricTestRunner::class)
class LanguageActivityTest {
    @Test
    fun chosenLanguageIsSavedAndTheRestartedAppShowsIt() {
        val app = ScreenRig.fresh()
        val language = ScreenRig.open<LanguageActivity>(Intent(app, LanguageActivity::class.java))
        val list = language.binding.recycler
        fun row(i: Int) = ScreenRig.row(list, i)
        fun ticked() = (0 until list.adapter!!.itemCount).filter { row(it).findViewById<View>(R.id.F1).visibility == View.VISIBLE }
        assertEquals(listOf("Follow system", "English", "简体中文"), (0..2).map { row(it).findViewById<TextView>(R.id.a2).text.toString() })
        assertEquals(listOf(0), ticked()) // nothing saved yet: the system's language

        row(2).performClick()
        assertEquals(listOf(2), ticked())
        language.binding.textView.performClick() // confirm
        assertEquals("zh", SPUtils.getInstance().getString("language_code"))
        assertTrue(language.isFinishing)
        assertTrue(MainModel.getInstance().isRestart)
        val restart = ScreenRig.nextStarted()!!
        assertEquals(MainActivity::class.java.name, restart.component!!.className)

        val main = ScreenRig.open<MainActivity>(restart)
        val tabs = main.binding.tabLayout
        assertEquals(listOf("电池", "助力", "历史", "设备", "设置"),
            (0 until tabs.tabCount).map { TabcustomlayoutBinding.bind(tabs.getTabAt(it)!!.customView!!).tvTabTitle.text.toString() })

        // opened again, the list ticks the saved language
        val again = ScreenRig.open<LanguageActivity>(Intent(app, LanguageActivity::class.java))
        assertEquals(2, (0..2).single { ScreenRig.row(again.binding.recycler, it).findViewById<View>(R.id.F1).visibility == View.VISIBLE })
    }
}
