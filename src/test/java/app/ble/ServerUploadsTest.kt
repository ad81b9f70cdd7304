/*
 * Runs the app's service against a Js200Sensor installed in SensorRadio and a StandInServer whose
 * files live in a temporary folder, polling until the server's records and the local upload queues
 * agree. One test links a registered device and checks that the device, live, crank and history
 * records arrive with their values and are cleared from the local not-uploaded queues. The other
 * test links an unregistered device and checks that checkMac answers 1, the sensor locks and a
 * notification is posted. tearDown drops the link, resets the radio and stops the server so
 * nothing carries over into the next test.
 */
package app.ble

import android.app.NotificationManager
import android.content.Context
import app.database.CrankDao
import app.database.RealDao
import app.database.UploadHistoryDao
import com.dc.js200.R
import com.dc.js200.ble.LinkRig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sensor.Js200Sensor
import sensor.SensorRadio
import server.StandInServer
import java.net.BindException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Uploads to the server: what a linked sensor gives reaches the server stand-in; the device check answers from the server's factory list. */
@RunWith(RobolectricTestRunner::class)
class ServerUploadsTest {
    /**
     * Each test gets a new folder for the server's files, and JUnit deletes it afterwards.
     */
    @get:Rule val tmp = TemporaryFolder()
    /**
     * Kept in a field so that tearDown can drop the link even after a failed assertion.
     */
    private var sensor: Js200Sensor? = null

    @After
    fun tearDown() {
        sensor?.let { SensorRadio.dropLink(it) }
        SensorRadio.reset()
        StandInServer.stop()
    }

    /**
     * The order matters: first the server (registering the mac only when known), then the device
     * row named Car, then the sensor with its setUp data installed in SensorRadio, and only then
     * the service, so everything is in place when the service starts.
     */
    private fun link(mac: String, known: Boolean, setUp: (Js200Sensor) -> Unit = {}): Pair<LinkRig, StandInServer> {
        val rig = LinkRig.fresh()
        val server = startServer(rig.app, tmp.newFolder("server"))
        if (known) server.registerDevice(mac)
        rig.addDevice(mac, "Car")
        sensor = Js200Sensor(rig.app, mac, "JS200").setBattery(12.45f, 78).also(setUp)
        SensorRadio.install(sensor!!)
        rig.startService()
        return rig to server
    }

    @Test
    fun deviceLiveCrankAndHistoryRecordsArriveAndAreMarkedUploaded() {
        val mac = "C8:47:8C:00:16:01"
        val now = System.currentTimeMillis()
        val (_, server) = link(mac, known = true) { s ->
            for (i in 1..20) s.addHistory(now - i * 120_000L, 12.3f, 70)
            s.addCrank(now - 600_000L, 12.5f, 9.8f, false)
        }
        // Waits up to 40 s for both sides, records on the server and empty not-uploaded queues
        // locally, so both the upload and the marking are checked.
        val arrived = LinkRig.until(40_000) {
            server.device(mac) != null && server.realRecords(mac).isNotEmpty() && server.crankRecords(mac).isNotEmpty() &&
                server.historyRecords(mac).isNotEmpty() && RealDao.getRealDataNoLoad().isEmpty() &&
                CrankDao.getNotUploaded().isEmpty() && UploadHistoryDao.queryAllNoUploadHistory().isEmpty()
        }
        assertTrue("uploads arrived and marked: ${server.calls()}", arrived)

        // The expected serialNo is the mac with its colons removed, C8478C001601 here.
        val serial = mac.replace(":", "")
        val device = server.device(mac)!!
        assertEquals(serial, device["serialNo"].asString)
        assertEquals("Car", device["nickName"].asString)
        assertEquals("1.2", device["firmwareVersion"].asString)
        assertNotNull(server.macInfo(mac))

        val real = server.realRecords(mac)[0]
        assertEquals(12.45f, real["voltage"].asFloat, 0.001f)
        assertEquals(78, real["soc"].asInt)

        val crank = server.crankRecords(mac).single()
        // testTimestamp is in seconds, so the millisecond crank time is divided by 1000.
        assertEquals((now - 600_000L) / 1000, crank["testTimestamp"].asLong)
        assertEquals(9.8f, crank["voltage"].asFloat, 0.001f)
        // chartData arrives as a string holding a JSON array of objects.
        assertTrue(crank["chartData"].asString.startsWith("[{"))
        assertTrue(CrankDao.getLatestByMac(mac)!!.isUpload)

        // Picks the record for the local day of the newest history point. Near midnight the twenty
        // points can cover two days, which is why the record is found by date rather than by
        // index.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(Date(now - 120_000L))
        val history = server.historyRecords(mac).first { it["recordDate"].asString == day }
        assertTrue(history["chartData"].asString.contains("12.3"))

        assertTrue(server.isKnownDevice(mac))
        assertFalse("a known device stays usable", sensor!!.isLocked)
        // The call log keeps method as a JSON string element, so its toString includes the quotes.
        assertTrue(server.calls().any { it["method"].toString() == "\"checkMac\"" && it["code"].asInt == 0 })
    }

    @Test
    fun unknownDeviceIsRefused() {
        val mac = "C8:47:8C:00:16:02"
        val (rig, server) = link(mac, known = false)
        // A refused device shows up as the sensor locking, and the test waits up to 20 s for that.
        assertTrue("the device was refused", LinkRig.until(20_000) { sensor!!.isLocked })
        // checkMac answers 1 for a mac that is not registered, where the registered case above
        // expects 0.
        assertEquals(1, server.calls().first { it["method"].toString() == "\"checkMac\"" }["code"].asInt)
        val nm = rig.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Expects notification id 4, whose text is the l0 string formatted with the nickname Car.
        val notice = shadowOf(nm).getNotification(4)
        assertNotNull(notice)
        assertEquals(rig.app.getString(R.string.l0, "Car"), notice.extras.getCharSequence("android.text").toString())
    }

    companion object {
        /** Port 18080 is fixed and other runs may hold it for a while. */
        fun startServer(app: Context, dir: java.io.File): StandInServer {
            // Tries up to 60 times, 2 s apart, for about two minutes in all. A final try follows,
            // and its BindException fails the test.
            repeat(60) {
                try {
                    return StandInServer.start(app, dir)
                } catch (e: BindException) {
                    Thread.sleep(2_000)
                }
            }
            return StandInServer.start(app, dir)
        }
    }
}
