/*
 * Reports whether the active network is available and of Wi-Fi type, using ConnectivityManager's
 * activeNetworkInfo. With no active network the result is false.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    const val TAG = "NetworkUtil"

    private fun getActiveNetwork(context: Context) = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        .activeNetworkInfo

    @Suppress("unused")
    fun isWifiConnected(context: Context): Boolean {
        val isWiFi = getActiveNetwork(context)?.let {
            it.isAvailable && it.type == ConnectivityManager.TYPE_WIFI
        } ?: false
        LogUtil.verbose(TAG, "isWiFi: $isWiFi")
        return isWiFi
    }
}
