/*
 * Saves and reads per-device daily battery status records in Record_Table, keyed by mac and a day
 * string. queryMonthStatus rebuilds that day string for every date of a month with DateFormatter
 * and padTwoDigits. Its keys match only rows whose yyyyMMdd value, taken from getRecordDate in
 * save, uses the same layout.
 */
package app.database

import android.content.ContentValues
import android.database.Cursor
import app.db.DbManager
import app.helper.DateFormatter
import app.helper.FileLogger
import com.dc.js200.mvp.model.DayItemStatus
import java.util.Calendar
import java.util.HashMap

object RecordDao {
    /**
     * The yyyyMM column is written by save but not read back here.
     */
    fun fromCursor(cursor: Cursor): DayItemStatus {
        val bean = DayItemStatus()
        bean.setMac(cursor.getString(cursor.getColumnIndex("mac")))
        bean.setBatteryTempStatus(cursor.getInt(cursor.getColumnIndex("batteryTempStatus")))
        bean.setBatteryVolStatus(cursor.getInt(cursor.getColumnIndex("batteryVolStatus")))
        bean.setRecordDate(cursor.getString(cursor.getColumnIndex("yyyyMMdd")))
        return bean
    }

    fun queryMonthStatus(
        macList: List<String>,
        time: Long
    ): HashMap<String, List<DayItemStatus>> {
        val resultMap: HashMap<String, List<DayItemStatus>> = java.util.HashMap()
        val calendar: Calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        // Moving to day 1 first ensures both the month string and the month length come from the
        // month of time.
        calendar[Calendar.DATE] = 1
        val month: String = DateFormatter.formatYearMonthFixed(calendar.timeInMillis)
        //得到当月的最后一天,
        val lastDay: Int = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        for (day in 1..lastDay) {
            val tempList: MutableList<DayItemStatus> = java.util.ArrayList()
            // The key is the month string plus a zero-padded day, so day 7 becomes month + "-07".
            val key: String = month + "-" + padTwoDigits(day.toString())
            val cursor = DbManager.getInstance().getDatabase()
                .rawQuery("select * from Record_Table where yyyyMMdd=?", arrayOf(key))
            var item: DayItemStatus
            while (cursor.moveToNext()) {
                item = fromCursor(cursor)
                // Rows for every mac on that day are read, then filtered in memory against
                // macList.
                if (macList.contains(item.getMac())) {
                    tempList.add(item)
                }
            }
            cursor.close()
            // Days with no matching records get no entry in the map.
            if (tempList.size != 0) {
                resultMap[key] = tempList
            }
        }
        return resultMap
    }

    fun deleteByMac(mac: String): Boolean {
        return try {
            val effect = DbManager.getInstance().getDatabase()
                .delete("Record_Table", "mac=?", arrayOf(mac))
            effect > 0
        } catch (e: Exception) {
            FileLogger.logDebug("RecordDao delete Exception:" + e.message)
            false
        }
    }

    /**
     * Only a one-character input is padded: "7" gives "07", while "12" and an empty string come
     * back unchanged.
     */
    fun padTwoDigits(input: String): String {
        return if (input.length == 1) {
            "0$input"
        } else input
    }

    fun save(dayItemStatus: DayItemStatus): Boolean {
        try {
            val cv = ContentValues()
            cv.put("mac", dayItemStatus.getMac())
            cv.put("batteryTempStatus", dayItemStatus.getBatteryTempStatus())
            cv.put("batteryVolStatus", dayItemStatus.getBatteryVolStatus())
            cv.put("yyyyMM", dayItemStatus.getYYYYMM())
            cv.put("yyyyMMdd", dayItemStatus.getRecordDate())
            val result = DbManager.getInstance().getDatabase().replace("Record_Table", null, cv)
            // replace returns -1 on failure and otherwise returns the row id.
            if (result != -1L) {
                return true
            }
        } catch (e: java.lang.Exception) {
            FileLogger.logDebug("RecordDao replace Exception:" + e.message)
        }
        return false
    }
}
