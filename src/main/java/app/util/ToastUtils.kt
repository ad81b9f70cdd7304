/*
 * Holds one lazily created ToastUtils and shows short toasts from any thread by posting them to a
 * main-looper Handler. Each toast is built with the application context rather than the caller's
 * context.
 */
package app.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

class ToastUtils {
    companion object {
        val instance: ToastUtils
            get() = ToastUtilsHolder.instance

        private val mainHandler = Handler(Looper.getMainLooper())
    }

    fun showOnMainThread(context: Context, s: String?) {
        mainHandler.post {
            Toast.makeText(context.applicationContext, s, Toast.LENGTH_SHORT).show()
        }
    }

    private object ToastUtilsHolder {
        val instance = ToastUtils()
    }
}
