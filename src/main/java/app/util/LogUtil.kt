/*
 * Wraps android.util.Log behind the compile-time DEBUG flag, so while DEBUG is false every method
 * here logs nothing.
 */
package app.util

import android.util.Log

object LogUtil {
    const val DEBUG = false

    fun verbose(tag: String, msg: String) {
        if (DEBUG)
            Log.v(tag, msg)
    }

    fun debug(tag: String, msg: String) {
        if (DEBUG)
            Log.d(tag, msg)
    }

    fun error(tag: String, msg: String) {
        if (DEBUG)
            Log.e(tag, msg)
    }

    fun errorWithThrowable(tag: String, msg: String, tr: Throwable) {
        if (DEBUG)
            Log.e(tag, msg, tr)
    }
}
