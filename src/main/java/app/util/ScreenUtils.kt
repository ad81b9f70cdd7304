/*
 * Reads screen and system-bar sizes in pixels through the global application context. The bar
 * heights come from the platform's dimension resources, while height and width come from the
 * default display's real metrics.
 */
package app.util

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import globals.GlobalContext

object ScreenUtils {
    val TAG = ScreenUtils::class.java.simpleName

    fun getNavigationBarHeight(): Int {
        val resources = GlobalContext.getContext().resources
        // If the platform lacks this resource, getIdentifier returns 0 and getDimensionPixelSize
        // then throws Resources.NotFoundException.
        return resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"))
    }

    fun getStatusBarHeight(): Int {
        val resources = GlobalContext.getContext().resources
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"))
    }

    fun getPhoneHeight(): Int {
        val wm = GlobalContext.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        // Real metrics cover the whole display, system bars included.
        wm.defaultDisplay.getRealMetrics(dm)
        val phoneHei = dm.heightPixels
        LogUtil.verbose(TAG, "getPhoneHei: $phoneHei")
        return phoneHei
    }

    fun getPhoneWidth(): Int {
        val wm = GlobalContext.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getRealMetrics(dm)
        val phoneWid = dm.widthPixels
        LogUtil.verbose(TAG, "getPhoneWid: $phoneWid")
        return phoneWid
    }

    fun getPhoneRatio(): Float {
        // For example, a 2340 by 1080 display gives a ratio of about 2.17.
        val phoneRatio: Float = getPhoneHeight().toFloat() / getPhoneWidth().toFloat()
        LogUtil.verbose(TAG, "getPhoneRatio: $phoneRatio")
        return phoneRatio
    }

}
