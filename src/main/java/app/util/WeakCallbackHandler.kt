/*
 * A main-looper Handler that forwards messages to a weakly held callback and drops them once that
 * callback is collected.
 */
package app.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

class WeakCallbackHandler(callback: Handler.Callback) : Handler(Looper.getMainLooper()) {
    private var callbackRef: WeakReference<Handler.Callback?>?  = WeakReference(callback)

    override fun handleMessage(msg: Message) {
        callbackRef?.get()?.handleMessage(msg)
    }
}
