/*
 * Stores real-time RealBean snapshots in Real_Table as Java-serialized blobs, next to their mac
 * and upload flag. save serializes a bean and writes it. getRealDataNoLoad and queryByMac read the
 * blobs back with ObjectInputStream and cast them to RealBean. Stored bytes therefore stay
 * readable only while RealBean's serialized form stays compatible.
 */
package app.database

import android.content.ContentValues
import app.db.DbManager
import app.helper.FileLogger
import com.dc.js200.mvp.model.RealBean
import com.google.gson.Gson
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.ArrayList

object RealDao {

    fun save(realBean: RealBean) {
        // The whole bean is converted to JSON only for the debug log, and this happens on every
        // save.
        FileLogger.logDebug("RealDao replace:" + Gson().toJson(realBean))
        val contentValues = ContentValues()
        //通过数据库存储实时数据对象realBean，过程如下：
        //1、通过contentValues设置mac字段与realBean类属性字段对应好
        contentValues.put("mac", realBean.mac())
        // isupload is kept as its own column so getRealDataNoLoad can select rows with isupload =
        // "0" without decoding any blobs.
        contentValues.put("isupload", realBean.isUpload)

        //2、序列化实时数据对象
        val output = ByteArrayOutputStream()
        val objectOutputStream: ObjectOutputStream
        var bytes: ByteArray? = null
        try {
            // Java serialization requires RealBean to be Serializable; otherwise writeObject
            // throws, and the catch below returns without writing a row.
            objectOutputStream = ObjectOutputStream(output)

            //写对象
            objectOutputStream.writeObject(realBean)
            // Flushing before toByteArray makes sure buffered object data has reached the byte
            // stream.
            objectOutputStream.flush()
            bytes = output.toByteArray()
            objectOutputStream.close()
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        //3、将bytes保存到数据库
        contentValues.put("data", bytes)
        // replace inserts the row; if it conflicts on a unique constraint, it removes the
        // conflicting row and inserts this one in its place.
        DbManager.getInstance().getDatabase().replace("Real_Table", null, contentValues)
    }

    fun getRealDataNoLoad(): List<RealBean> {
        val realBeanList: MutableList<RealBean> = ArrayList()
        try {
            //查询所有未上传的实时数据
            val cursor = DbManager.getInstance().getDatabase().query(
                "Real_Table",
                null,
                "isupload =?",
                arrayOf("0"),
                null,
                null,
                null
            )
            cursor.use {

                //通过cursor转换为实时数据对象
                while (it.moveToNext()) {

                    //反序列化获取对象
                    val blobBytes = it.getBlob(it.getColumnIndex("data"))
                    val byteArrayInputStream = ByteArrayInputStream(blobBytes)
                    var objectInputStream: ObjectInputStream? = null
                    try {
                        objectInputStream = ObjectInputStream(byteArrayInputStream)

                        //读对象
                        realBeanList.add(objectInputStream.readObject() as RealBean)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        try {
                            objectInputStream?.close()
                            byteArrayInputStream.close()
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            FileLogger.logDebug("RealDao getRealDataNoLoad Exception:" + e.message)
        }
        return realBeanList
    }

    fun deleteByMac(mac: String): Boolean {
        return try {
            val effect = DbManager.getInstance().getDatabase().delete("Real_Table", "mac=?", arrayOf(mac))
            effect > 0
        } catch (e: Exception) {
            FileLogger.logDebug("RealDao delete Exception:" + e.message)
            false
        }
    }

    fun queryByMac(mac: String): RealBean? {
        var item: RealBean? = null
        val cursor = DbManager.getInstance().getDatabase().query("Real_Table", arrayOf("data"),
                "mac = ?", arrayOf(mac), null, null, null)
        // Only the first matching row is read; the result is null when nothing matches or the blob
        // cannot be decoded.
        if (cursor.moveToFirst()) {
            val blobBytes = cursor.getBlob(cursor.getColumnIndex("data"))
            val byteArrayInputStream = ByteArrayInputStream(blobBytes)
            var objectInputStream: ObjectInputStream? = null
            try {
                objectInputStream = ObjectInputStream(byteArrayInputStream)
                //读对象
                item = objectInputStream.readObject() as RealBean
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    objectInputStream?.close()
                    byteArrayInputStream.close()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
        cursor.close()
        return item
    }
}
