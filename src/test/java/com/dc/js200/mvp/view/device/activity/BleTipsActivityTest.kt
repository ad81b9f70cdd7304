/*
 * Drives the help screen under Robolectric and checks four things. First, it builds the tips
 * activity and checks its title. Next, it checks that the carousel's pager holds five pages and
 * that the text under it matches the shown page. Then it clicks the FAQ button and opens the
 * started web screen to check its title and loaded address. Last, it clicks the service button and
 * drains the main looper so the work that click posts runs before the test ends.
 */
package com.dc.js200.mvp.view.device.activity

import android.os.Looper
import androidx.viewpager2.widget.ViewPager2
import com.dc.js200.R
import com.dc.js200.mvp.view.ScreenRig
import com.dc.js200.mvp.view.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Help: the help screen's carousel, its FAQ page and the support chat. */
@RunWith(RobolectricTestRunner::class)
class BleTipsActivityTest {
    @Test
    fun carouselFaqAndSupportChat() {
        val app = ScreenRig.fresh()
        val tips = Robolectric.buildActivity(BleTipsActivity::class.java).setup().get()
        val b = tips.binding
        // Both arrays are indexed in step with the pager, so the title and subtitle shown must be
        // the entries at the pager's current item, whichever page that is when the test reads it.
        val titles = app.resources.getStringArray(R.array.f)
        val subTitles = app.resources.getStringArray(R.array.e)
        assertEquals(app.getString(R.string.G), ScreenRig.title(tips))
        // The pager is the first child of bannerView, and its adapter count gives the number of
        // carousel pages.
        assertEquals(5, (b.bannerView.getChildAt(0) as ViewPager2).adapter!!.itemCount)
        val pager = b.bannerView.getChildAt(0) as ViewPager2
        val shown = pager.currentItem
        assertEquals(listOf(titles[shown], subTitles[shown]), listOf(b.tvTitle.text.toString(), b.tvSubTitle.text.toString()))

        b.btnFaq.performClick()
        val web = ScreenRig.open<WebActivity>(ScreenRig.nextStarted()!!)
        assertEquals(app.getString(R.string.U), ScreenRig.title(web))
        // The address ends with the string resource X0, so the expected value follows whatever the
        // test's resources hold for it.
        assertEquals("https://erp.vendor.example/company-erp/faq_co/list/FAQ_APP_ID/" + app.getString(R.string.X0),
            shadowOf(web.binding.webView).lastLoadedUrl)

        // the support chat: the app signs the user in, then opens the chat (the Qiyu stand-in opens none)
        b.btnService.performClick()
        // Nothing is asserted after the click; idling runs the posted sign-in and chat steps, so
        // the test fails only if one of them throws.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
