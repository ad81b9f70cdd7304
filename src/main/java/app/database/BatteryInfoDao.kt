/*
 * Stores and reads per-device battery settings in Battery_Info_Table, with the mac column used to
 * look rows up. Writes go through toContentValues and reads through createFromCursor. Together
 * they fix the column names and the 1/0 encoding of the boolean flags, so a new column has to be
 * added to both. Each method asks DbManager for the database on every call rather than holding it.
 * The query methods catch exceptions, log them with FileLogger and fall back to a default such as
 * null, an empty list, 1 or the mac; save, deleteByMac and updateMachineStatus have no catch.
 */
package app.database

import android.content.ContentValues
import android.database.Cursor
import app.db.DbManager
import app.helper.FileLogger
import com.dc.js200.mvp.model.BatteryInfo

object BatteryInfoDao {

    /**
     * Android's replace deletes and re-inserts a row that conflicts on a unique or primary key
     * instead of failing, and reports errors by returning -1 rather than throwing. The comparison
     * relies on that.
     */
    fun save(
        batteryInfo: BatteryInfo
    ): Boolean {
        val values = toContentValues(batteryInfo)
        val id = DbManager.getInstance().getDatabase().replace(
            "Battery_Info_Table",
            null,
            values
        )
        return id != -1L
    }


    /**
     * Returns true only when at least one row was removed; an unknown mac gives false, not an
     * exception.
     */
    fun deleteByMac(mac: String): Boolean {
        val count =
            DbManager.getInstance().getDatabase().delete("Battery_Info_Table", "mac=?", arrayOf(mac))
        return count > 0
    }

    /**
     * Maps only the row the cursor is positioned on; the caller must move it first.
     * getColumnIndexOrThrow throws for a missing column, so the cursor must carry every column
     * listed, as a query with a null projection does.
     */
    fun createFromCursor(cursor: Cursor): BatteryInfo {
        val info = BatteryInfo()
        info.setAddTime(cursor.getLong(cursor.getColumnIndexOrThrow("add_time")))
        info.setMac(cursor.getString(cursor.getColumnIndexOrThrow("mac")))
        info.setNickName(cursor.getString(cursor.getColumnIndexOrThrow("nick_name")))
        info.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")))
        info.setBattType(cursor.getInt(cursor.getColumnIndexOrThrow("batt_type")))
        info.setSocType(cursor.getInt(cursor.getColumnIndexOrThrow("socType")))
        info.setSocVoltages(cursor.getString(cursor.getColumnIndexOrThrow("socVoltages")))
        info.setAssistCount(cursor.getInt(cursor.getColumnIndexOrThrow("assist_Count")))
        // boolean flags are stored as 1 / 0
        info.setAssistFun(cursor.getInt(cursor.getColumnIndexOrThrow("assist_fun")) == 1)
        info.setDayPower(cursor.getInt(cursor.getColumnIndexOrThrow("day_power")) == 1)
        info.setDayPowerValue(cursor.getInt(cursor.getColumnIndexOrThrow("day_power_value")))
        info.setAbnormalCrank(cursor.getInt(cursor.getColumnIndexOrThrow("abnormal_crank")) == 1)
        info.setAbnormalCrankValue(cursor.getInt(cursor.getColumnIndexOrThrow("abnormal_crank_value")))
        info.setPowerAlarm(cursor.getInt(cursor.getColumnIndexOrThrow("power_alarm")) == 1)
        info.setPowerAlarmValue(cursor.getString(cursor.getColumnIndexOrThrow("power_alarm_value")))
        info.setMachine_status(cursor.getString(cursor.getColumnIndexOrThrow("machine_status")))
        return info
    }

    /**
     * 根据 mac 查询BatteryInfo 信息
     */
    fun getBatteryInfo(mac: String): BatteryInfo? {
        // Stays null when no row matches or when the query or the mapping throws; only the first
        // matching row is mapped, even if several share the mac.
        var info: BatteryInfo? = null
        try {
            DbManager.getInstance().getDatabase().query(
                "Battery_Info_Table",
                null,
                "mac=?",
                arrayOf(mac),
                null,
                null,
                null
            ).use { cs ->
                if (cs.moveToNext()) {
                    info = createFromCursor(cs)
                }
            }

        } catch (e: Exception) {
            FileLogger.logDebug("BatteryInfoDao getBatteryInfo Exception:" + e.message)
        }
        return info
    }

    fun getBatteryList(): List<BatteryInfo> {
        // Rows come newest add_time first. If the query or any row's mapping throws, the error is
        // logged and the rows collected before it are still returned.
        val list = ArrayList<BatteryInfo>()
        try {
            DbManager.getInstance().getDatabase().query(
                "Battery_Info_Table",
                null,
                null,
                null,
                null,
                null,
                "add_time DESC"
            ).use { cs ->
                while (cs.moveToNext()) {
                    list.add(createFromCursor(cs))
                }
            }
        } catch (e: Exception) {
            FileLogger.logDebug("BatteryInfoDao getBatteryList Exception:" + e.message)
        }
        return list
    }

    /**
     * The stored macs, newest first.
     */
    fun getMacs(): List<String> {
        // Loads and maps every full row only to take its mac, so the cost grows with the whole
        // table.
        return getBatteryList().map { it.mac() }
    }

    fun getBatteryType(mac: String): Int {
        // Default returned both when no row has this mac and when the query throws.
        var batt_type = 1

        try {
            DbManager.getInstance().getDatabase().query(
                "Battery_Info_Table", arrayOf("batt_type"),
                "mac=?", arrayOf(mac), null, null, null
            ).use { cursor ->
                if (cursor.moveToFirst()) {
                    batt_type = cursor.getInt(cursor.getColumnIndex("batt_type"))
                }
            }
        } catch (e: Exception) {
            FileLogger.logDebug("BatteryInfoDao getBatteryType() Exception:" + e.message)
        }
        return batt_type
    }

    /**
     * Mirror of createFromCursor: each key here must match a column read there, and the four flags
     * are written as 1 or 0 so the == 1 checks on read restore them.
     */
    fun toContentValues(info: BatteryInfo): ContentValues {
        val values = ContentValues()
        values.put("add_time", info.addTime())
        values.put("mac", info.mac())
        values.put("nick_name", info.nickName())
        values.put("type", info.type())
        values.put("batt_type", info.battType())
        values.put("socType", info.socType())
        values.put("socVoltages", info.getSocVoltages())
        values.put("assist_Count", info.assistCount())
        values.put("assist_fun", if (info.assistFun()) 1 else 0)
        values.put("day_power", if (info.dayPower()) 1 else 0)
        values.put("day_power_value", info.dayPowerValue())
        values.put("abnormal_crank", if (info.abnormalCrank()) 1 else 0)
        values.put("abnormal_crank_value", info.abnormalCrankValue())
        values.put("power_alarm", if (info.powerAlarm()) 1 else 0)
        values.put("power_alarm_value", info.powerAlarmValue())
        values.put("machine_status", info.getMachine_status())
        return values
    }

    /**
     * Holds only machine_status, so an update with it leaves every other column as it was.
     */
    fun machineStatusValues(machineStatus: String): ContentValues {
        val values = ContentValues()
        values.put("machine_status", machineStatus)
        return values
    }

    /**
     * Rewrites only the machine_status column of rows with this mac; true when a row was written.
     */
    fun updateMachineStatus(
        machineStatus: String, mac: String
    ): Boolean {
        val values = machineStatusValues(machineStatus)
        return DbManager.getInstance().getDatabase().update(
            "Battery_Info_Table",
            values,
            "mac=?",
            arrayOf(mac)
        ) > 0
    }

    fun getNickName(mac: String): String {
        // Two different fallbacks. With no matching row the mac is returned with its colons
        // removed, e.g. AA:BB:CC:DD:EE:FF gives AABBCCDDEEFF. If the query throws, name keeps the
        // unchanged mac.
        var name = mac
        try {
            DbManager.getInstance().getDatabase().query(
                "Battery_Info_Table",
                arrayOf("nick_name"),
                "mac=?",
                arrayOf(mac),
                null,
                null,
                null
            ).use { cursor ->
                if (cursor.moveToFirst()) {
                    // A NULL nick_name fails Kotlin's non-null check when assigned to name. The
                    // catch below logs it and the full mac is returned.
                    name = cursor.getString(cursor.getColumnIndex("nick_name"))
                }else {
                    name = mac.replace(":","")
                }
            }
        } catch (e: Exception) {
            FileLogger.logDebug("BatteryInfoDao getNickName() Exception:" + e.message)
        }
        return name
    }

    /**
     * 查询是否存在
     */
    fun isExist(mac: String): Boolean {
        var result = false
        var cursor: Cursor? = null
        try {
            // SQLite matches table names without regard to case, so this lower-case name reaches
            // the same Battery_Info_Table as the other methods. select * loads whole rows only to
            // test that one exists.
            cursor = DbManager.getInstance().getDatabase().rawQuery(
                "select * from battery_info_table where mac=?", arrayOf(mac)
            )
            if (cursor != null && cursor.moveToFirst()) {
                result = true
            }
        } catch (e: Exception) {
            FileLogger.logDebug("BatteryInfoDao isExist() Exception:" + e.message)
        } finally {
            // Closed in finally so the cursor is released whether the query found a row, found
            // none or threw; an exception leaves result false.
            if (cursor != null) {
                cursor.close()
            }
        }

        return result
    }

}
