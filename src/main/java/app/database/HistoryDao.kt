/*
 * Stores and reads per-device voltage and charge samples in History_Table, keyed by mac and a
 * millisecond timeline, with day and month strings kept beside each row for filtering.
 * toContentValues and fromCursor map between HistoryBean and a row. insertAll writes batches, and
 * queryByDay, queryByMonth and queryByTime read rows back in ascending timeline order.
 * getFillHistoryBeanList builds on queryByTime to lay results onto a fixed two-minute grid. Most
 * methods log failures through FileLogger and return empty results or false instead of throwing.
 */
package app.database

import android.content.ContentValues
import android.database.Cursor
import app.db.DbManager
import app.helper.FileLogger
import com.dc.js200.mvp.model.HistoryBean
import java.util.ArrayList
import java.util.Calendar
import app.helper.DateFormatter

object HistoryDao {
    /**
     * Reads only mac, vol, soc and timeline; the yyyyMMdd and yyyyMM columns written by
     * toContentValues are not mapped back.
     */
    fun fromCursor(cursor: Cursor): HistoryBean {
        val historyBean = HistoryBean()
        historyBean.setMac(cursor.getString(cursor.getColumnIndex("mac")))
        historyBean.setVol(cursor.getFloat(cursor.getColumnIndex("vol")))
        historyBean.setSoc(cursor.getInt(cursor.getColumnIndex("soc")))
        historyBean.setTime(cursor.getLong(cursor.getColumnIndex("timeline")))
        return historyBean
    }

    fun toContentValues(historyBean: HistoryBean): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("mac", historyBean.mac())
        contentValues.put("vol", historyBean.vol())
        contentValues.put("soc", historyBean.soc())
        contentValues.put("timeline", historyBean.time())
        // The day and month strings are stored with the timeline so queryByDay can match a day by
        // string equality instead of by a time range.
        contentValues.put("yyyyMMdd", historyBean.getyyyyMMddString())
        contentValues.put("yyyyMM", historyBean.getyyyyMMString())
        return contentValues
    }

    fun insertAll(list: List<HistoryBean>) {
        // Returning early on an empty list avoids opening a transaction with nothing to write.
        if (list.isEmpty()) return
        val db = DbManager.getInstance().getDatabase()
        try {
            // All replaces share one transaction, and setTransactionSuccessful is reached only if
            // every row is written, so an exception makes endTransaction roll back the whole
            // batch.
            db.beginTransaction()
            for (bean in list) {
                db.replace("History_Table", null, toContentValues(bean))
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            FileLogger.logDebug("HistoryDao replaceAll failed:" + e.message)
        } finally {
            db.endTransaction()
        }
    }

    fun queryByDay(mac: String, day: String): List<HistoryBean> {
        val list: MutableList<HistoryBean> = ArrayList()
        try {
            // The day argument must use the same layout that getyyyyMMddString writes, because the
            // match is exact string equality.
            val cursor = DbManager.getInstance().getDatabase().query(
                "History_Table",
                null,
                "mac =? and yyyyMMdd =?",
                arrayOf(mac, day),
                null,
                null,
                "timeline ASC"
            )
            cursor.use {
                while (it.moveToNext()) {
                    list.add(fromCursor(it))
                }
            }

        } catch (e: Exception) {
            FileLogger.logDebug("HistoryDao queryByDay failed" + e.message)
        }
        return list
    }

    fun queryByMonth(mac: String, time: Long): List<List<HistoryBean>> {
        val list: MutableList<List<HistoryBean>> = mutableListOf()

        val calendar: Calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        //得到当月的最后一天,
        val lastDay: Int = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        for (day in 1..lastDay) {
            // Only the day field changes, while year, month and time of day stay as given; the
            // formatted string is what queryByDay compares against.
            calendar[Calendar.DATE] = day
            val dayString: String =
                DateFormatter.formatDateChinese(calendar.timeInMillis)
            val insideList: List<HistoryBean> = queryByDay(mac, dayString)
            // Days without samples are left out, so an index in the outer list does not equal the
            // day of the month.
            if (insideList.isNotEmpty()) {
                list.add(insideList)
            }
        }
        return list
    }

    fun queryByTime(mac: String?, start: Long, end: Long): List<HistoryBean> {
        val list: MutableList<HistoryBean> = mutableListOf()
        try {
            // Both bounds are inclusive.
            val cursor = DbManager.getInstance().getDatabase().query(
                "History_Table",
                null,
                "mac =? and timeline >=? and timeline <=?",
                arrayOf(mac, start.toString(), end.toString()),
                null,
                null,
                "timeline ASC"
            )
            cursor.use {
                while (it.moveToNext()) {
                    list.add(fromCursor(it))
                }
            }

        } catch (e: Exception) {
            FileLogger.logDebug("HistoryDao queryByTime failed" + e.message)
        }
        return list
    }

    fun getFillHistoryBeanList(
        mac: String,
        startTime: Long,
        endTime: Long,
        days: Int
    ): MutableList<HistoryBean> {
        val result: MutableList<HistoryBean> = java.util.ArrayList()

        //高频曲线，补全数据
        val count: Int = days * 24 * 60 / 2
        for (i in 0 until count) {
            val item =
                HistoryBean(startTime + i * 120 * 1000L, 1001.0f, 1001)
            result.add(item)
        }
        try {
            val findResults = queryByTime(mac, startTime, endTime)
            if (findResults.isNotEmpty()) {
                for (one in findResults) {
                    // Integer division maps a sample to its slot. A sample 5 minutes after
                    // startTime gives 300000 / 1000 / 60 / 2 = 2, so it replaces slot 2. Results
                    // arrive in ascending order, so when two samples land in the same slot, the
                    // later one wins.
                    val offset = ((one.time() - startTime) / 1000 / 60 / 2).toInt()
                    // A sample before startTime would give a negative offset and is skipped.
                    if (offset >= 0) {
                        result[offset] = one
                    }
                }
            }
        } catch (e: Exception) {
            FileLogger.logDebug("HistoryDao queryByTime failed" + e.message)
        }
        // One more placeholder, two minutes after endTime, is appended after the grid.
        val item = HistoryBean(
            endTime + 120000L,
            1001.0f, 1001
        )
        result.add(item)
        return result
    }

    /**
     * Returns the newest timeline for this mac that is strictly earlier than the current clock, or
     * 0 when there is none, so rows stamped in the future are ignored.
     */
    fun getLastTimeline(mac: String): Long {
        var timeline: Long = 0
        val cursor = DbManager.getInstance().getDatabase().query(
            "History_Table",
            arrayOf("timeline"),
            "mac=? and timeline<?",
            arrayOf(mac, System.currentTimeMillis().toString()),
            null,
            null,
            "timeline DESC"
        )
        cursor.use {
            // Rows come in descending order, so the first row holds the latest timeline.
            if (it.moveToFirst()) {
                timeline = (it.getLong(it.getColumnIndex("timeline")))
            }
        }
        return timeline
    }

    fun deleteByMac(mac: String): Boolean {
        return try {
            // Gives true only when at least one row was removed; both zero matches and an error
            // give false.
            val effect = DbManager.getInstance().getDatabase().delete("History_Table", "mac=?", arrayOf(mac))
            effect > 0
        } catch (e: Exception) {
            FileLogger.logDebug("HistoryDao delete Exception:" + e.message)
            false
        }
    }
}
