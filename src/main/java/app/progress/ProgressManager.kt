package app.progress

import android.text.TextUtils
import app.globals.AppConfig
import app.ssl.SslSettings
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.TimeUnit

object ProgressManager {
    private val listeners: MutableMap<String?, UrlProgressListener?> = Collections.synchronizedMap(HashMap())

    /**
     * The configured headers are added to the request before proceed; the response keeps the
     * server's headers, and only its body is wrapped.
     */
    fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()

        val requestUrl = chain.request().url().toString()
        val settingsWithHeader = AppConfig.getInstance().getHeaderUrls()
        // A URL matches when it contains any configured entry as a substring; a null list adds no
        // headers.
        if (settingsWithHeader?.any { requestUrl.contains(it) } == true) {
            AppConfig.getInstance().getHeaders()?.forEach { (headerName, headerValue) ->
                builder.addHeader(headerName, headerValue)
            }
        }

        val request = builder.build()
        val response = chain.proceed(request)
        val newResponseBuilder = response.newBuilder()

        // A response without a body keeps none; otherwise every read is reported through
        // progressCallback.
        val responseBody = response.body()?.let {
            ProgressResponseBody(
                    url = request.url().toString(),
                    listener = progressCallback,
                    responseBody = it
            )
        }

        return newResponseBuilder.body(responseBody).build()
    }

    private val progressCallback = object : ProgressResponseBody.ProgressListener {
        override fun onProgress(url: String?, bytesRead: Long, contentLength: Long) {
            // Example: 512 of 2048 bytes gives 25. The value truncates toward zero, so only a
            // complete read reaches 100. An unknown length (-1) gives 0 until the body's end
            // reports the bytes read as its length.
            val progress = if (contentLength > 0) (bytesRead * 1f / contentLength * 100f).toInt() else 0
            val isFinished = progress >= 100

            // Every registered listener hears about every download, along with its url. The map is
            // locked while it is walked, as registering can run on another thread.
            synchronized(listeners) {
                listeners.forEach { it.value?.update(url, isFinished, progress, bytesRead, contentLength) }
            }

            // remove listener once loading has finished
            if (isFinished) {
                removeListener(url)
            }
        }
    }

    fun registerListener(
        url: String?,
        listener: UrlProgressListener?
    ) {
        // A null or empty URL registers nothing, and the listener gets no first update.
        if (!TextUtils.isEmpty(url)) {
            // A second registration for the same URL replaces the earlier listener.
            listeners.put(url, listener)
            // A new listener first sees 1 percent, not finished, before any bytes arrive.
            listener?.let { it.update(url, false, 1, 0, 0) }
        }
    }

    fun removeListener(
            url: String?
    ) {
        if (!TextUtils.isEmpty(url)) {
            listeners.remove(url)
        }
    }

    fun createClient(): OkHttpClient {
        return OkHttpClient.Builder()
                .b {
                    intercept(it)
                }
                .M(SslSettings.sslSocketFactory(), SslSettings.trustManager())
                .J(SslSettings.hostnameVerifier())
                .d(30, TimeUnit.SECONDS)
                .N(30, TimeUnit.SECONDS)
                .L(30, TimeUnit.SECONDS).build()
    }
}
