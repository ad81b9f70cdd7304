/*
 * Keeps crank test results in Crank_Table. Each row holds the whole CrankBean as a Java-serialized
 * blob in data, beside plain columns (mac, test_time, test_time_cn, isupload) that are used only
 * for filtering and ordering. save serializes with ObjectOutputStream and every query returning
 * CrankBeans turns the blob back with ObjectInputStream, so CrankBean must stay readable from
 * bytes already stored. A blob that fails to deserialize is printed and skipped, so a list can be
 * shorter than the number of matching rows. saveAll wraps repeated save calls in one transaction.
 */
package app.database

import android.content.ContentValues
import app.db.DbManager
import app.helper.FileLogger
import com.dc.js200.mvp.model.CrankBean
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object CrankDao {


    fun deleteByMac(mac:String):Boolean{
        // Database errors are logged and reported as false, the same result as when no row had
        // this mac.
        return try {
            val count= DbManager.getInstance().getDatabase().delete("Crank_Table", "mac=?", arrayOf(mac))
            count > 0
        }
        catch (e: Exception) {
            FileLogger.logDebug("CrankDao delete Exception:" + e.message)
            false
        }
    }

    /**
     * get crank count of mac
     *
     * @param mac mac
     *
     * @return cursor.count
     */
     fun countByMac(mac: String): Int {
        // Counts by loading every matching full row; there is no catch here, so a query error
        // reaches the caller.
        DbManager.getInstance().getDatabase().query(
            "Crank_Table", null, "mac = ?"
            , arrayOf(mac), null, null, null
        ).use { cursor ->
            return cursor.count
        }
    }
    /**
     * 查询最近一次测试
     */
     fun getLatestByMac(mac: String): CrankBean? {
        // Only the data column is fetched, newest test_time first, and just the first row is read.
        // A query error is not caught here.
        DbManager.getInstance().getDatabase().query(
            "Crank_Table",
            arrayOf("data"),
            "mac = ?",
            arrayOf(mac),
            null,
            null,
            "test_time DESC"
        ).use { cursor ->
            if (cursor.moveToFirst()) {
                val blob = cursor.getBlob(cursor.getColumnIndex("data"))
                try {
                    ObjectInputStream(ByteArrayInputStream(blob)).use { input ->
                        return input.readObject() as CrankBean
                    }
                } catch (e: Exception) {
                    // If the newest blob cannot be deserialized, older rows are not tried and the
                    // method falls through to return null.
                    e.printStackTrace()
                }

            }
        }
        return null
    }

    /**
     * get data by mac and month
     *
     * @param mac mac
     * @param month month
     *
     * @return List of CrankBean
     */
     fun queryByMonth(mac: String,month:String): List<CrankBean> {
        // month must equal test_time_cn exactly as text. save fills that column from
        // getTestTimeStr, so the caller has to pass a string in the same format.
        val list: ArrayList<CrankBean> = ArrayList()
        try {
            DbManager.getInstance().getDatabase().query(
                "Crank_Table", null, "mac =? and test_time_cn =?", arrayOf(mac,month)
                , null, null, "test_time DESC"
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    val blob =
                        cursor.getBlob(cursor.getColumnIndexOrThrow("data")) // 该 byte[] 数组是序列化对象的 byte 数组
                    val bais: ByteArrayInputStream
                    try {
                        bais = ByteArrayInputStream(blob)
                        ObjectInputStream(bais).use { input ->
                            list.add(input.readObject() as CrankBean)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        } catch (e: Exception) {
            FileLogger.logDebug("CrankDao queryByMonth failed" + e.message)
        }
        return list
    }
    /**
     * get data by mac and timeframe
     *
     *
     * @param mac mac
     * @param startTime start
     * @param endTime end
     * @return List of CrankBean
     */
    fun queryByTimeRange(
        mac: String,
        startTime: Long,
        endTime: Long
    ): List<CrankBean> {
        val list: ArrayList<CrankBean> = ArrayList()
        // between includes both ends, so a test exactly at startTime or endTime is kept. The final
        // "20" limits the result to the 20 newest rows in the range.
        try {
            DbManager.getInstance().getDatabase().query(
                "Crank_Table", null, "mac =? and test_time between ? and ?",
                arrayOf(mac, startTime.toString(), endTime.toString())
                , null, null, "test_time DESC", "20"
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    val blob = cursor.getBlob(
                        cursor.getColumnIndexOrThrow("data")
                    ) // 该 byte[] 数组是序列化对象的 byte 数组
                    val bais: ByteArrayInputStream
                    try {
                        bais = ByteArrayInputStream(blob)
                        ObjectInputStream(bais).use { input ->
                            list.add(input.readObject() as CrankBean)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        } catch (e: Exception) {
            FileLogger.logDebug("CrankDao queryByDay failed" + e.message)
        }
        return list
    }
    fun save(crankBean: CrankBean) {
        // isupload gets its own column so getNotUploaded can filter without deserializing; the
        // same bean, flag included, is also serialized whole into data.
        val values = ContentValues()
        values.put("mac", crankBean.mac())
        values.put("test_time",crankBean.time())
        values.put("test_time_cn",crankBean.getTestTimeStr())
        values.put("isupload",crankBean.isUpload )
        val bos = ByteArrayOutputStream()
        var oos: ObjectOutputStream? = null
        try {
            oos = ObjectOutputStream(bos)
            oos.writeObject(crankBean)
            oos.flush()
            val bytes = bos.toByteArray()
            oos.close()
            bos.close()
            values.put("data", bytes)
        } catch (e: Exception) {
            e.printStackTrace()
            // A serialization failure returns before any write, so the test is not stored and the
            // caller is not told.
            return
        }
        // The result of replace is ignored. It signals a database error by returning -1, not by
        // throwing, and a row conflicting on a unique key is overwritten.
        DbManager.getInstance().getDatabase().replace("Crank_Table", null, values)
    }

    fun saveAll(list:List<CrankBean>) {
        // An empty list returns at once without opening a transaction.
        if (list.isEmpty()) {
            return
        }
        val db = DbManager.getInstance().getDatabase()
        try {
            db.beginTransaction()
            for (bean in list) {
                save(bean)
            }
            // Reached only when no save throws. endTransaction in finally then commits, and
            // otherwise rolls back. save catches its own serialization errors and replace returns
            // -1 instead of throwing, so one bad bean is skipped rather than undoing the others.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            FileLogger.logDebug("CrankDao replaceAll failed:" + e.message)
        } finally {
            db.endTransaction()
        }
    }

    /**
     * get not upload
     *
     *
     * @return List of CrankBean
     */
     fun getNotUploaded(): List<CrankBean> {
        val list: ArrayList<CrankBean> = ArrayList()
        // Rows whose isupload equals 0, returned in no fixed order because no orderBy is given.
        val existsSelectionArgs = arrayOf( "0")
        try {
            DbManager.getInstance().getDatabase().query(
                "Crank_Table", null, "isupload =?",
                existsSelectionArgs, null, null, null
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    val blob = cursor.getBlob(cursor.getColumnIndex("data"))
                    try {
                        ObjectInputStream(ByteArrayInputStream(blob)).use { input ->
                            list.add(input.readObject() as CrankBean)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        } catch (e: Exception) {
            FileLogger.logDebug("CrankDao getCrankTestListNotUpload Exception:" + e.message)
        }
        return list
    }

}
