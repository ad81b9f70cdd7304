package com.dc.js200.mvp.view.device.activity

import android.os.Looper
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.SPUtils
import com.dc.js200.R
import com.dc.js200.mvp.view.ScreenRig
import com.dc.js200.mvp.view.web.WebActivity
import com.qiyukf.unicorn.api.Unicorn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 15: the help screen's carousel, its FAQ page and the support chat through the Qiyu stand-in. */
@RunWith(RobolectricTestRunner::class)
class BleTipsActivityTest {
    @Test
    fun carouselFaqAndSupportChat() {
        val app = ScreenRig.fresh()
        val tips = Robolectric.buildActivity(BleTipsActivity::class.java).setup().get()
        val b = tips.binding
        val titles = app.resources.getStringArray(R.array.f)
        val subTitles = app.resources.getStringArray(R.array.e)
        assertEquals(app.getString(R.string.G), ScreenRig.title(tips))
        assertEquals(5, (b.bannerView.getChildAt(0) as ViewPager2).adapter!!.itemCount)
        val pager = b.bannerView.getChildAt(0) as ViewPager2
        val shown = pager.currentItem
        assertEquals(listOf(titles[shown], subTitles[shown]), listOf(b.tvTitle.text.toString(), b.tvSubTitle.text.toString()))
        // the carousel turns by itself; each page brings its own texts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        val next = pager.currentItem
        assertNotEquals(shown, next)
        assertEquals(listOf(titles[next], subTitles[next]), listOf(b.tvTitle.text.toString(), b.tvSubTitle.text.toString()))

        b.btnFaq.performClick()
        val web = ScreenRig.open<WebActivity>(ScreenRig.nextStarted()!!)
        assertEquals(app.getString(R.string.U), ScreenRig.title(web))
        assertEquals("https://erp.vendor.example/company-erp/faq_co/list/FAQ_APP_ID/" + app.getString(R.string.X0),
            shadowOf(web.binding.webView).lastLoadedUrl)

        Unicorn.lastServiceTitle = null
        b.btnService.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SPUtils.getInstance().getString("app_unique", ""), Unicorn.userInfo.userId)
        assertEquals(app.getString(R.string.W0), Unicorn.lastServiceTitle)
        assertEquals(app.getString(R.string.o), Unicorn.lastSource.title)
    }
}
