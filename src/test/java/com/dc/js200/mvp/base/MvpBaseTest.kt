/*
 * Checks which loading-view calls, callbacks and toasts HttpObserver produces. It covers a good
 * reply, a failed reply, network and other errors, and a subscription made while offline. A second
 * test checks MvpActivity: its presenter exists before init, replies reach the main thread, and
 * pending subscriptions are disposed when the activity is destroyed.
 */
package com.dc.js200.mvp.base

import android.accounts.NetworkErrorException
import android.net.ConnectivityManager
import android.os.Looper
import app.Fresh
import com.dc.js200.R
import com.dc.js200.mvp.model.HttpResponse
import com.dc.js200.mvp.view.settings.activity.ExportActivity
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.IOException
import java.net.UnknownHostException

/** HttpObserver's reply / failure / error / offline paths, and the presenter lifecycle of MvpActivity. */
@RunWith(RobolectricTestRunner::class)
class MvpBaseTest {

    /**
     * Records each loading-view call in order; onLoadingTimeout is recorded as "done".
     */
    private class View : LoadingView {
        val calls = mutableListOf<String>()
        override fun showLoadingDialog(str: String?) { calls += "show" }
        override fun hideLoading() { calls += "hide" }
        override fun onLoadingError() { calls += "error" }
        override fun onLoadingTimeout() { calls += "done" }
    }

    /**
     * Keeps the Disposable and then still calls super.onSubscribe, so HttpObserver's own subscribe
     * step (which the offline case depends on) still runs.
     */
    private open class Obs(view: LoadingView?) : HttpObserver<String>(view) {
        val got = mutableListOf<String>()
        var disposable: Disposable? = null
        override fun onSuccess(t: HttpResponse<String>) { got += "success ${t.code}" }
        override fun onSubscribe(d: Disposable) { disposable = d; super.onSubscribe(d) }
    }

    private fun reply(code: Int, info: String? = null) = HttpResponse<String>().apply { setCode(code); setInfo(info) }

    /**
     * Idles the main looper first so posted toasts are shown, then returns only the latest toast's
     * text, or nothing if no toast was ever shown.
     */
    private fun toasts(): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowToast.shownToastCount().let { n -> if (n == 0) emptyList() else listOf(ShadowToast.getTextOfLatestToast()) }
    }

    @Test
    fun repliesFailuresAndErrors() {
        val app = Fresh.app()
        // success (code 200): loading shown at construction, closed on the reply
        val shown = View()
        val ok = Obs(shown)
        Observable.just(reply(200, "ok")).subscribe(ok)
        // A good reply closes the loading view through onLoadingTimeout, recorded as "done".
        assertEquals(listOf("show", "done"), shown.calls)
        assertEquals(listOf("success 200"), ok.got)
        assertEquals(emptyList<String>(), toasts())
        // failed reply: onSuccess still runs, then onFailure (default: toast of info)
        val failed = object : Obs(null) {
            override fun onFailure(code: Int, msg: String?) { got += "failure $code $msg" }
        }
        Observable.just(reply(500, "bad")).subscribe(failed)
        assertEquals(listOf("success 500", "failure 500 bad"), failed.got)
        // This observer keeps the default onFailure, so the info text is toasted.
        Observable.just(reply(401, "denied")).subscribe(Obs(null))
        assertEquals(listOf("denied"), toasts())

        // errors: only network / unknown-host errors toast, and only with a loading view
        val view = View()
        Observable.error<Any>(UnknownHostException()).subscribe(Obs(view))
        // The error path shows loading at construction, then reports the error.
        assertEquals(listOf("show", "error"), view.calls)
        assertEquals(app.getString(R.string.i1), toasts().single())
        // The count before these two errors, so any toast they caused would show up as a
        // difference.
        val before = ShadowToast.shownToastCount()
        Observable.error<Any>(IOException("x")).subscribe(Obs(View()))
        Observable.error<Any>(NetworkErrorException()).subscribe(Obs(null))
        toasts()
        assertEquals(before, ShadowToast.shownToastCount())

        // offline: the subscription is cancelled before anything is sent, reported as a network error
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val offline = View()
        val obs = Obs(offline)
        Observable.just(reply(200)).subscribe(obs)
        // Disposed during subscribe, so onSuccess never runs for the reply.
        assertTrue(obs.disposable!!.isDisposed)
        assertEquals(emptyList<String>(), obs.got)
        assertEquals(listOf("show", "error", "hide"), offline.calls)
        toasts()
        // One more toast than before, and it comes from the offline case.
        assertEquals(before + 1, ShadowToast.shownToastCount())
    }

    @Test
    fun mvpActivityMakesPresenterBeforeInitAndClearsItsSubscriptionsOnDestroy() {
        Fresh.app()
        val controller = Robolectric.buildActivity(ExportActivity::class.java).setup()
        val activity = controller.get()
        // The presenter's view is this activity, which already holds when setup() returns.
        assertSame(activity, activity.presenter.view)
        assertEquals("Export data", activity.baseBinding.toolbarBinding.tvTitle.text.toString()) // set in init()
        // subscribe: work on io, reply on the main thread, subscription tracked until destroy
        val done = Obs(null)
        activity.presenter.subscribe(Observable.just(reply(200)), done)
        // Polls up to 100 times, about 2 s: the work runs on an io thread and its reply is posted
        // to the main looper.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done.got.isNotEmpty()) break
            Thread.sleep(20)
        }
        assertEquals(listOf("success 200"), done.got)
        val pending = Obs(null)
        // Observable.never() keeps the subscription open, so only the destroy below can dispose
        // it.
        activity.presenter.subscribe(Observable.never(), pending)
        assertFalse(pending.disposable!!.isDisposed)
        controller.pause().stop().destroy()
        assertTrue(pending.disposable!!.isDisposed)
    }
}
