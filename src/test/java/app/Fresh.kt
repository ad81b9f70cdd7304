package app

import app.db.DbManager
import com.blankj.utilcode.util.SPUtils
import com.dc.js200.app.MyApp
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

/**
 * Test fixture (not a test). Robolectric makes a new Application and data dir for every test, while the
 * process-wide singletons the app keeps (DbManager, blankj SPUtils' cache) still hold the first test's;
 * [app] points them at the current test's application, so each test starts from empty tables and prefs.
 */
object Fresh {
    fun app(): MyApp {
        val app = RuntimeEnvironment.getApplication() as MyApp
        DbManager::class.java.getDeclaredField("instance").apply {
            isAccessible = true
            (get(null) as DbManager?)?.close()
            set(null, null)
        }
        DbManager.init(app)
        SPUtils::class.java.getDeclaredField("SP_UTILS_MAP").apply { isAccessible = true }
            .get(null).let { (it as MutableMap<*, *>).clear() }
        return app
    }

    /** Local time y-m-d h:min (month 1-based). */
    fun at(y: Int, m: Int, d: Int, h: Int = 0, min: Int = 0, s: Int = 0): Long =
        Calendar.getInstance().apply { clear(); set(y, m - 1, d, h, min, s) }.timeInMillis
}
