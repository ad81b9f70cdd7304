/*
 * Walks the add-device flow under Robolectric. AddNoActivity is step 1: it lists nearby sensors or
 * takes a typed or scanned serial. AddDeviceActivity is step 2: it sets the battery and the
 * voltage table, then saves. Scan results come from a Js200Sensor installed in SensorRadio, or are
 * fed straight to BleScanner's callbacks. Saves are read back from BatteryInfoDao and, in the
 * first test, from the server that StandInServer starts. The QR test reaches CodeActivity's result
 * LiveData by reflection and feeds it barcodes built by scan.
 */
package com.dc.js200.mvp.view.device.activity

import android.Manifest
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.graphics.ImageFormat
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.database.BatteryInfoDao
import app.helper.AppHelper
import app.helper.BleScanner
import com.dc.js200.R
import com.dc.js200.ble.LinkRig
import com.dc.js200.mvp.model.BatteryInfo
import com.dc.js200.mvp.model.MsgEvent
import com.dc.js200.mvp.view.ScreenRig
import com.dc.js200.mvp.view.web.CodeActivity
import com.google.mlkit.common.internal.MlKitInitProvider
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.FrameMetadata
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import sensor.Js200Sensor
import sensor.SensorRadio
import server.StandInServer
import java.lang.reflect.Proxy
import java.nio.file.Files

/** Add a device: adding a device from the scan list, by serial and by QR code, and the rules step 1 and 2 keep. */
@RunWith(RobolectricTestRunner::class)
class AddDeviceFlowTest {
    private var sensor: Js200Sensor? = null

    @After
    fun tearDown() {
        sensor?.let { SensorRadio.dropLink(it) }
        SensorRadio.reset()
        StandInServer.stop()
    }

    /**
     * Runs everything queued on the main looper without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Casts the step 1 list adapter so its collected devices can be read.
     */
    private fun AddNoActivity.found() = binding.equipRv.adapter as AddNoActivity.NearbyDeviceAdapter
    /**
     * Reads the G3 text of every row; in step 2 this is the voltage label, such as ≥12.90V.
     */
    private fun rows(rv: RecyclerView) = (0 until rv.adapter!!.itemCount).map { ScreenRig.row(rv, it).text(R.id.G3) }

    /** Step 1 with Bluetooth on and its permissions given, the 300 ms scan start passed (on the looper's clock too). */
    private fun stepOne(): AddNoActivity = Robolectric.buildActivity(AddNoActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400)); LinkRig.until(400) { false } }

    @Test
    fun scannedSensorIsAddedSavedAndUploaded() {
        val rig = LinkRig.fresh()
        // A fresh temp directory keeps each run's uploads apart.
        val server = StandInServer.start(rig.app, Files.createTempDirectory("standin").toFile())
        val mac = "C8:47:8C:00:05:06"
        sensor = Js200Sensor(rig.app, mac, "JS600").setBattery(25.12f, 80).also { SensorRadio.install(it) }

        val add = stepOne()
        // Waits up to 8 s for an entry with a voltage above 0.
        assertTrue(LinkRig.until(8000) { add.found().data.any { it.vol > 0 } })
        val row = ScreenRig.row(add.binding.equipRv, 0)
        assertEquals("C8478C000506", row.text(R.id.s2))
        assertEquals("（25.12V）", row.text(R.id.b4)) // decrypted from the advert
        assertEquals("JS600 24V", row.text(R.id.j1)) // the product byte after the payload
        row.performClick()

        val step2 = ScreenRig.open<AddDeviceActivity>(ScreenRig.nextStarted()!!)
        val b = step2.binding
        assertEquals("C8478C000506", b.editText2.text.toString())
        assertEquals("JS600 24V", b.textView3.text.toString())
        // The table has 11 rows; the next check reads the first and the last.
        assertEquals(11, b.recyclerView.adapter!!.itemCount)
        // a new device always starts from the 12 V table
        assertEquals(listOf("≥12.90V", "≥11.90V"), rows(b.recyclerView).let { listOf(it.first(), it.last()) })
        assertEquals(View.GONE, b.radioGroup.visibility)
        b.textView5.performClick() // battery type 5 shows the SOC method and the table
        assertEquals(View.VISIBLE, b.radioGroup.visibility)
        b.radioButton2.performClick()
        b.editText1.setText("Truck")
        b.textView2.performClick()

        // Saving succeeds once the server holds the mac, and then both steps are finishing.
        assertTrue(LinkRig.until(8000) { server.device(mac) != null })
        assertTrue(step2.isFinishing && add.isFinishing)
        val saved = BatteryInfoDao.getBatteryInfo(mac)!!
        // battType 4 comes from the JS600 24V model, type 5 from the tapped battery, and socType 2
        // from the second radio button.
        assertEquals(listOf("Truck", 4, 5, 2), listOf(saved.nickName(), saved.battType(), saved.type(), saved.socType()))
        // Index 0 of the saved list is the top of the 12 V table, 12.9.
        assertEquals(12.9f, saved.getList()[0], 0f)
        assertEquals(mac, AppHelper.getLastMac())
        // The save is announced as a type 1 event carrying the new BatteryInfo.
        assertEquals(mac, (rig.event(1)!!.data as BatteryInfo).mac())
        val up = server.device(mac)!!
        // The upload sends type as batteryType, both it and socType as text ("5" and "2"), and the
        // same voltage string that was saved locally.
        assertEquals(listOf("Truck", "5", "2"), listOf("nickName", "batteryType", "socType").map { up.get(it).asString })
        assertEquals(saved.socVoltages, up.get("socVoltages").asString)
    }

    @Test
    fun serialIsCheckedThenTheModelIsPicked() {
        val rig = LinkRig.fresh()
        rig.addDevice("C8:47:8C:00:07:01", "Car")
        val add = stepOne()
        val field = add.binding.editText
        // Clears old toasts, types the serial and taps next, then returns the toast text, or null
        // if none was shown.
        fun next(serial: String): String? {
            ShadowToast.reset()
            field.setText(serial)
            add.binding.textView2.performClick()
            idle()
            return ShadowToast.getTextOfLatestToast()?.toString()
        }
        // Blank input gives u1; ten characters and the non-hex G both give O1; a stored serial
        // gives m0 even in lower case.
        assertEquals(add.getString(R.string.u1), next("  "))
        assertEquals(add.getString(R.string.O1), next("C8478C0007"))
        assertEquals(add.getString(R.string.O1), next("C8478C00070G"))
        assertEquals(add.getString(R.string.m0), next("c8478c000701")) // already added, in any case
        // typed lower case is shown upper case; what was typed stays
        assertEquals("C8478C0007FF", field.transformationMethod.getTransformation("c8478c0007ff", field).toString())
        // A valid new serial shows no toast and opens the model picker.
        assertNull(next("c8478c0007ff"))
        assertEquals("c8478c0007ff", field.text.toString())

        val picker = ShadowDialog.getLatestDialog()
        val models = picker.findViewById<RecyclerView>(R.id.Y2)
        assertEquals(listOf("JS200", "JS300", "JS400", "JS600"), (0..3).map { ScreenRig.row(models, it).text(R.id.K3) })
        // Row 2 is JS400, so the intent carries battType 3 and the upper-cased serial.
        ScreenRig.row(models, 2).performClick()
        picker.findViewById<View>(R.id.r3).performClick()
        val intent = ScreenRig.nextStarted()!!
        assertEquals("C8478C0007FF", intent.getStringExtra("no"))
        assertEquals(3, intent.getIntExtra("battType", 0))

        // step 2 checks the serial again: six pairs
        val step2 = ScreenRig.open<AddDeviceActivity>(intent)
        // Ten characters fail here too: the O1 toast appears, step 2 stays open, and only the
        // first device is stored.
        step2.binding.editText2.setText("C8478C0007")
        ShadowToast.reset()
        step2.binding.textView2.performClick()
        LinkRig.until(300) { false }
        assertEquals(add.getString(R.string.O1), ShadowToast.getTextOfLatestToast()?.toString())
        assertFalse(step2.isFinishing)
        assertEquals(listOf("C8:47:8C:00:07:01"), BatteryInfoDao.getBatteryList().map { it.mac() })
    }

    @Test
    fun qrCodeReturnsTheSerialToStepOne() {
        val rig = LinkRig.fresh()
        // The ML Kit init provider is registered directly, so ML Kit is initialised before
        // CodeActivity builds its scanner.
        Robolectric.setupContentProvider(MlKitInitProvider::class.java, "com.dc.js200.mlkitinitprovider")
        shadowOf(rig.app).grantPermissions(Manifest.permission.CAMERA)
        val add = stepOne()
        add.binding.imageView2.performClick()
        idle()
        // The request is kept so that CodeActivity's result can be handed back to step 1.
        val request = shadowOf(add).nextStartedActivityForResult
        assertEquals(CodeActivity::class.java.name, request.intent.component!!.className)

        // resumed with the camera permitted: CameraX finds its config (no camera here to bind)
        val code = Robolectric.buildActivity(CodeActivity::class.java, request.intent).setup().get()
        // codes reach the screen as the scanner hands over each analysed frame's result
        val results = ReflectionHelpers.getField<MutableLiveData<AnalyzeResult<List<Barcode>>>>(
            ReflectionHelpers.getField(code, "mCameraScan"), "mResultLiveData")
        results.value = scan("A1:B2:C3:D4:E5:F6") // not the serial form: scanning goes on
        assertFalse(code.isFinishing)
        // Twelve lowercase hex digits are accepted, and the screen finishes with RESULT_OK.
        results.value = scan("a1b2c3d4e5f6")
        assertTrue(code.isFinishing)
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(code).resultCode)

        // The returned serial fills the field upper-cased, with the cursor after all 12
        // characters.
        shadowOf(add).receiveResult(request.intent, shadowOf(code).resultCode, shadowOf(code).resultIntent)
        assertEquals("A1B2C3D4E5F6", add.binding.editText.text.toString())
        assertEquals(12, add.binding.editText.selectionStart)
    }

    /**
     * A dynamic Proxy implements BarcodeSource: the display and raw values return the given text,
     * the format and value type return 0, and every other method returns null.
     */
    private fun scan(value: String): AnalyzeResult<List<Barcode>> {
        val source = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BarcodeSource::class.java)) { _, m, _ ->
            when (m.name) {
                "getDisplayValue", "getRawValue" -> value
                "getFormat", "getValueType" -> 0
                else -> null
            }
        } as BarcodeSource
        // The frame is an empty NV21 byte array with 1 by 1 metadata; only the barcode list
        // carries the value.
        return AnalyzeResult(ByteArray(0), ImageFormat.NV21, FrameMetadata(1, 1, 0), listOf(Barcode(source)))
    }

    @Test
    fun scanListKeepsOnlyEachAdvertisersOwnPayload() {
        val rig = LinkRig.fresh()
        val adapter = SensorRadio.adapter()
        shadowOf(adapter).setEnabled(true)
        val add = stepOne()
        fun hear(mac: String, record: ByteArray) {
            // Wraps the record at RSSI -60. toList iterates a copy, so callbacks that unregister
            // during delivery do not disturb the loop.
            val result = ScanResult(adapter.getRemoteDevice(mac), ScanRecord.parseFromBytes(record), -60, 0L)
            BleScanner.getInstance().scanCallbacks.toList().forEach { it.onScanResult(1, result) }
            LinkRig.until(100) { false }
        }
        val macA = "C8:47:8C:00:08:01"
        val a = Js200Sensor(rig.app, macA, "JS400").setBattery(12.34f, 60)
        val rec12 = a.advertisement()
        // the older advert: length 0x11, no product byte after the 16-byte payload
        val rec11 = (rec12.copyOfRange(0, 21) + rec12.copyOfRange(22, rec12.size)).also { it[3] = 0x11 }

        hear(macA, rec11) // no name from the stack: the advert's name is used
        hear("C8:47:8C:00:08:02", rec12) // another address carrying A's payload
        hear("C8:47:8C:00:08:03", Js200Sensor(rig.app, "C8:47:8C:00:08:03", "Other").advertisement())
        val found = add.found().data
        // A and the address carrying A's payload are listed; the Other advert is dropped.
        assertEquals(listOf("C8478C000801", "C8478C000802"), found.map { it.mac })
        // Only A keeps its 12.34 V. The copying address gets 0 and its voltage view is hidden, and
        // both entries show battType 1.
        assertEquals(listOf(12.34f, 0f), found.map { it.vol })
        assertEquals(listOf(1, 1), found.map { it.battType() })
        assertEquals(View.GONE, ScreenRig.row(add.binding.equipRv, 1).findViewById<View>(R.id.b4).visibility)
    }

    @Test
    fun voltageTableFollowsTheModel() {
        // Edits a stored battType 1 device whose own ascending table is passed in as the info
        // extra.
        val app = ScreenRig.fresh()
        val mac = "C8:47:8C:00:09:01"
        val info = ScreenRig.device("Car", mac, battType = 1).apply {
            setSocVoltages("[11.0,11.2,11.4,11.6,11.8,12.0,12.2,12.4,12.6,12.8,13.0]"); BatteryInfoDao.save(this)
        }
        val edit = ScreenRig.open<AddDeviceActivity>(
            android.content.Intent(app, AddDeviceActivity::class.java).putExtra("info", info))
        val table = edit.binding.recyclerView
        // The stored 11.0 to 13.0 values are shown highest first: row 0 is ≥13.00V at 100 % and
        // row 10 is ≥11.00V at 0 %.
        assertEquals("≥13.00V", rows(table)[0]) // the stored table, highest first
        assertEquals("≥11.00V", rows(table)[10])
        assertEquals(listOf("100%", "0%"), listOf(0, 10).map { ScreenRig.row(table, it).text(R.id.H3) })
        edit.binding.textView1.performClick() // reset: this model's defaults
        assertEquals("≥12.90V", rows(table)[0])
        EventBus.getDefault().post(MsgEvent(33, 4)) // the sensor reports a 24 V model
        LinkRig.until(100) { false }
        // The 24 V report replaces the table, running from 25.40 V at the top to 24.00 V at the
        // bottom.
        assertEquals(listOf("≥25.40V", "≥24.00V"), rows(table).let { listOf(it[0], it[10]) })
        edit.binding.textView2.performClick()
        assertTrue(LinkRig.until(3000) { edit.isFinishing })
        val saved = BatteryInfoDao.getBatteryInfo(mac)!!
        // The saved list keeps the shown order: 25.4 at index 0 and 24.0 at index 10.
        assertEquals(25.4f, saved.getList()[0], 0f)
        assertEquals(24.0f, saved.getList()[10], 0f)
    }
}
