package com.dc.js200.mvp.view.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.webkit.WebViewClient
import com.dc.js200.databinding.ActivityWebBinding
import com.dc.js200.mvp.base.BaseActivity

/**
 * Shows one web page (FAQ, privacy policy, terms) under the given toolbar title.
 */
class WebActivity : BaseActivity<ActivityWebBinding>() {

    override fun createViewBinding(): ActivityWebBinding = ActivityWebBinding.inflate(layoutInflater)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onContentReady() {
        setTitleText(intent.getStringExtra(EXTRA_TITLE) ?: "")
        contentBinding.webView.settings.javaScriptEnabled = true
        // Links open inside this screen instead of an outside browser.
        contentBinding.webView.webViewClient = WebViewClient()
        contentBinding.webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    override fun onDestroy() {
        contentBinding.webView.destroy()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_URL = "url"

        @JvmStatic
        fun start(context: Context, title: String, url: String) {
            val intent = Intent(context, WebActivity::class.java)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_URL, url)
            // Callers outside an activity (AppHelper) need a new task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
