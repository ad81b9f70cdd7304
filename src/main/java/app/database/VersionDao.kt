/*
 * Saves and reads device version records in Version_Table by mac. save writes version, flag and
 * pType through replace. queryByMac parses them back into a VersionBean and turns any read or
 * parse error into null.
 */
package app.database

import android.content.ContentValues
import app.db.DbManager
import app.helper.FileLogger
import com.dc.js200.mvp.model.VersionBean

object VersionDao {
    fun save(versionBean: VersionBean): Boolean {
        try {
            val cv = ContentValues()
            cv.put("mac", versionBean.mac())
            cv.put("version", versionBean.version())
            // The flag is stored as text, and queryByMac keeps only its first character.
            cv.put("flag", versionBean.flag().toString())
            cv.put("pType", versionBean.pType())
            val result = DbManager.getInstance().getDatabase().replace("Version_Table", null, cv)
            if (result != -1L)
                return true
        } catch (e: java.lang.Exception) {
            FileLogger.logDebug("VersionDao replace Exception:" + e.message)
        }
        return false
    }

    fun queryByMac(mac: String): VersionBean? {
        try {
            DbManager.getInstance().getDatabase().query("Version_Table", null,
                "mac=?", arrayOf(mac), null, null, null, null).use {
                    // Only the first matching row is used; no row gives null.
                    if (it != null && it.moveToNext()) {
                        val bean = VersionBean()
                        bean.setMac(it.getString(it.getColumnIndexOrThrow("mac")))
                        // The stored version text is parsed as a Float; text that does not parse
                        // throws, and the catch returns null.
                        val version = it.getString(it.getColumnIndexOrThrow("version")).toFloat()
                        bean.setVersion(version)
                        // An empty flag string makes [0] throw, which also ends in null.
                        val flag = it.getString(it.getColumnIndexOrThrow("flag"))[0]
                        bean.setFlag(flag)
                        bean.setpType(it.getString(it.getColumnIndexOrThrow("pType")))
                        return bean
                    }
                }
        } catch (e: java.lang.Exception) {
            FileLogger.logDebug("VersionDao query Exception:" + e.message)
        }
        return null
    }

    fun deleteByMac(mac: String): Boolean {
        return try {
            val effect = DbManager.getInstance().getDatabase().delete("Version_Table", "mac=?", arrayOf(mac))
            effect > 0
        } catch (e: java.lang.Exception) {
            FileLogger.logDebug("VersionDao delete Exception:" + e.message)
            false
        }
    }
}
