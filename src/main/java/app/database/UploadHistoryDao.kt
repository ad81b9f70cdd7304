/*
 * Tracks, per device and date string, whether history data has been uploaded, using the
 * HistoryUpload table. toContentValues and fromCursor map UploadHistory to rows and back. upload
 * and insertAll write through replace, and queryAllNoUploadHistory reads back the rows still
 * marked "0".
 */
package app.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.db.DbManager
import app.helper.FileLogger
import com.dc.js200.mvp.model.UploadHistory
import java.util.ArrayList

object UploadHistoryDao {
    fun fromCursor(cursor: Cursor): UploadHistory {
        val bean = UploadHistory()
        bean.setMac(cursor.getString(cursor.getColumnIndex("mac")))
        bean.setRecordDate(cursor.getString(cursor.getColumnIndex("time")))
        // The flag is read back as text and is true only for "1", compared ignoring case; any
        // other value, including "0", gives false.
        bean.setUploadStatus(cursor.getString(cursor.getColumnIndex("isupload")).equals("1", ignoreCase = true))
        return bean
    }

    fun toContentValues(historyBean: UploadHistory): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("mac", historyBean.mac)
        contentValues.put("time", historyBean.recordDate)
        contentValues.put("isupload", historyBean.isUploadStatus)
        return contentValues
    }

    fun queryAllNoUploadHistory(): List<UploadHistory> {
        val beanList: MutableList<UploadHistory> = ArrayList()
        try {
            val cursor = DbManager.getInstance().getDatabase().query("HistoryUpload", null,
                        "isupload =?", arrayOf("0"), null, null, null)
            while (cursor.moveToNext()) {
                beanList.add(fromCursor(cursor))
            }
            cursor.close()
        } catch (e: Exception) {
            FileLogger.logDebug ("HistoryUploadDao queryAll failed:" + e.message)
        }
        return beanList
    }

    fun upload(uploadHistory : UploadHistory){
        try {
            val contentValues = toContentValues(uploadHistory)
            // Writes the record with replace, storing its current upload flag; nothing is sent
            // elsewhere here.
            DbManager.getInstance().getDatabase().replace("HistoryUpload", null, contentValues)
        } catch (e: Exception) {
            FileLogger.logDebug ("HistoryUploadDao update failed:" + e.message)
        }
    }

    fun insertAll(uploadHistoryList: List<UploadHistory>) {
        // Returning early on an empty list avoids opening a transaction with nothing to write.
        if (uploadHistoryList.isEmpty()) return
        val db: SQLiteDatabase = DbManager.getInstance().getDatabase()
        try {
            // BEGIN TRANSACTION
            db.beginTransaction()
            for (bean in uploadHistoryList) {
                db.replace(
                    "HistoryUpload",
                    null,
                    toContentValues(bean)
                )
            }
            // This is reached only if every replace succeeded; otherwise endTransaction rolls back
            // every row written in this batch.
            db.setTransactionSuccessful()
        } catch (e: java.lang.Exception) {
            FileLogger.logDebug ("HistoryUploadDao insertList failed:" + e.message)
        } finally {
            //END TRANSACTION
            db.endTransaction()
        }
    }

    fun deleteByMac(mac: String): Boolean {
        return try {
            val effect = DbManager.getInstance().getDatabase().delete("HistoryUpload", "mac=?", arrayOf(mac))
            // Gives true only when at least one row was removed; both zero matches and an error
            // give false.
            effect > 0
        } catch (e: Exception) {
            FileLogger.logDebug("HistoryUploadDao delete Exception:" + e.message)
            false
        }
    }
}
