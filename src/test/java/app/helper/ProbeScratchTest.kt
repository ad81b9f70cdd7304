package app.helper

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.dc.js200.app.MyApp
import app.db.DbManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProbeScratchTest {
    private fun dump(tag: String) {
        val app = RuntimeEnvironment.getApplication() as MyApp
        println("PROBE $tag files=${app.filesDir} db=${DbManager.getInstance().databaseName} dbpath=${DbManager.getInstance().getDatabase().path} sp=${System.identityHashCode(SPUtils.getInstance())} x=${SPUtils.getInstance().getString("probe","-")} ctxsp=${app.getSharedPreferences("spUtils",0).getString("probe","-")} uniq=${SPUtils.getInstance().getString("app_unique")} debug=${AppUtils.isAppDebug()} net=${NetworkUtils.isConnected()} bg=${app.isInBackground} logToFile=${FileLogger.logToFile} lp=${MyApp.logPath}")
        SPUtils.getInstance().put("probe", tag)
    }
    @Test fun a() = dump("a")
    @Test fun b() = dump("b")
}
