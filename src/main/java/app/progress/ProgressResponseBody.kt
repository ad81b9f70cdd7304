package app.progress

import android.os.Handler
import android.os.Looper
import okhttp3.MediaType
import okhttp3.ResponseBody
import w4.a0_2
import w4.d
import w4.f_2
import w4.i_2
import w4.n_2

class ProgressResponseBody(
    private val url: String,
    private val listener: ProgressListener?,
    private val responseBody: ResponseBody
) : ResponseBody() {

    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    override
    fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    override
    fun source(): f_2 {
        val bufferedSource = n_2.b(wrapSource(responseBody.source()))
        return bufferedSource
    }

    private
    fun wrapSource(source: a0_2): a0_2 {
        return ProgressSource(source)
    }

    private
    inner class ProgressSource(source: a0_2) : i_2(source) {
        private var totalBytesRead: Long = 0

        // it is needless to call onProgress for multiple times when no bytes have been read
        private var lastNotifiedBytes: Long = 0

        override fun read(sink: d, byteCount: Long): Long {
            val bytesRead = super.read(sink, byteCount)

            // read() returns the number of bytes read, or -1 if this source is exhausted.
            totalBytesRead += if (bytesRead != -1L) bytesRead else 0

            // At the end of a body of unknown length (-1) the bytes read are reported as its length,
            // so that the download still ends.
            val length = if (bytesRead == -1L && contentLength() < 0) totalBytesRead else contentLength()

            // The callback runs later and reads totalBytesRead then, so it may report bytes from
            // reads after this one.
            if (lastNotifiedBytes != totalBytesRead || length != contentLength()) {
                lastNotifiedBytes = totalBytesRead
                // invoked on main thread
                mainHandler.post { listener?.onProgress(url, totalBytesRead, length) }
            }

            return bytesRead
        }
    }

    interface ProgressListener {
        fun onProgress(url: String?, bytesRead: Long, contentLength: Long)
    }

    companion object {
        /**
         * Shared by every body, so all progress callbacks are delivered on the main thread in post
         * order.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
    }
}
