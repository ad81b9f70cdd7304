/*
 * Flashes a generated firmware image from StandInServer to a Js200Sensor through the upgrade
 * screen, on a fee0 (new-protocol) device and on an ffc0 one. It also covers a link lost during
 * download and a server file no newer than the device. open sets up the rig, server, stored
 * version and linked sensor, and waits for the service's own firmware check. It then records
 * checksBefore, so the screen's own query can be told apart from the service's. upgrades polls the
 * progress bar until the last-version panel is on top, then compares the sensor's image and the
 * stored version with what was sent.
 */
package com.dc.js200.mvp.view.settings.activity

import app.ble.DeviceManager
import app.ble.ServerUploadsTest
import app.database.VersionDao
import com.dc.js200.R
import com.dc.js200.ble.LinkRig
import com.dc.js200.mvp.model.VersionBean
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sensor.Js200Sensor
import sensor.SensorRadio
import server.StandInServer
import java.io.File
import kotlin.random.Random

/** Firmware upgrade: check, download and flash over fee0 (flash) and ffc0 (OAD); with no newer file the screen says it is the latest. */
@RunWith(RobolectricTestRunner::class)
class UpgradeActivityTest {
    @get:Rule val tmp = TemporaryFolder()
    private var sensor: Js200Sensor? = null
    private lateinit var server: StandInServer
    /**
     * Count of queryFirmUpgrade calls seen before the screen opened.
     */
    private var checksBefore = 0

    /**
     * The method value is compared with its quotes, as toString renders it.
     */
    private fun checks() = server.calls().count { it["method"].toString() == "\"queryFirmUpgrade\"" }

    @After
    fun tearDown() {
        sensor?.let { SensorRadio.dropLink(it) }
        SensorRadio.reset()
        StandInServer.stop()
    }

    /** 2400 bytes (a whole number of 240-byte flash packets); the OAD header at 4..7 gives 600 words = 150 blocks. */
    private val image = Random(12).nextBytes(2400).map { if (it == 0.toByte()) 1 else it }.toByteArray().apply {
        // Seed 12 gives the same bytes on every run. Zeros are mapped to 1, so the only zero bytes
        // are 4 and 5, set here. 2400 bytes is 10 flash packets of 240.
        this[4] = 0; this[5] = 0; this[6] = 0x58; this[7] = 0x02
    }

    /** A linked sensor at firmware 1.2 and the upgrade screen open on it. */
    private fun open(mac: String, newProtocol: Boolean, file: String): UpgradeActivity {
        val rig = LinkRig.fresh()
        server = ServerUploadsTest.startServer(rig.app, tmp.newFolder("server"))
        server.registerDevice(mac)
        // The file name gives the version the server offers: 1.3 for an upgrade, 1.2 for the
        // no-newer case.
        File(server.firmwareDir(), file).writeBytes(image)
        rig.addDevice(mac, "Car")
        if (!newProtocol) {
            // BleDataHandler keeps the version only from fee0 devices; an ffc0 device's comes from before
            VersionDao.save(VersionBean().apply { setMac(mac); setVersion(1.2f); setFlag('B'); setpType("JS200") })
        }
        sensor = Js200Sensor(rig.app, mac, "JS200").setBattery(12.6f, 85).setFirmware(1, 2).setNewProtocol(newProtocol)
        SensorRadio.install(sensor!!)
        rig.startService()
        // Linked means connected, a version stored, event 19 seen and, for fee0 only, the
        // service's check done.
        assertTrue("linked", LinkRig.until(20_000) {
            DeviceManager.getInstance().isConnected(mac) && VersionDao.queryByMac(mac) != null && rig.event(19) != null &&
                (!newProtocol || checks() > 0) // BleService's own check on the device's version (event 21)
        })
        checksBefore = checks()
        return Robolectric.buildActivity(UpgradeActivity::class.java).setup().get()
    }

    private fun upgrades(mac: String, newProtocol: Boolean) {
        val activity = open(mac, newProtocol, "JS200_1.3.bin")
        val b = activity.binding
        val panel = b.newVersionBinding
        // The offer is ready once the new version reads V 1.3.
        assertTrue("offer shown", LinkRig.until(10_000) { panel.newVersion.text.toString() == "V 1.3" })
        // The visible panel is the frameLayout's last child.
        assertSame(panel.root, b.frameLayout.getChildAt(b.frameLayout.childCount - 1))
        assertEquals(activity.getString(R.string.current_version, "1.2"), panel.newLastVersion.text.toString())

        // Clicking the progress bar starts the download and flash.
        panel.progressBar.performClick()
        val progress = mutableListOf<Int>()
        // Each poll records the bar's value. The wait ends when the last-version panel is on top.
        val done = LinkRig.until(30_000) {
            progress += panel.progressBar.progress
            b.frameLayout.getChildAt(b.frameLayout.childCount - 1) === b.lastVersionBinding.root
        }
        assertTrue("upgraded: ${progress.distinct()}", done)
        // At least one value strictly between 0 and 100 shows that progress was reported during
        // the flash, not only at its end.
        assertTrue(progress.distinct().toString(), progress.any { it in 1..99 } && panel.progressBar.progress == 100)
        assertEquals(activity.getString(R.string.current_version, "1.3"), b.lastVersionBinding.lastVersion.text.toString())
        assertEquals(activity.getString(R.string.version_latest), b.lastVersionBinding.lastVersionTip.text.toString())
        assertEquals("1.3", sensor!!.firmwareVersion)
        assertArrayEquals(image, sensor!!.firmwareImage)
        // The version stored for the MAC moves to 1.3, matching the sensor.
        assertEquals(1.3f, VersionDao.queryByMac(mac)!!.version(), 0.001f)
    }

    @Test
    fun flashesAFee0Device() = upgrades("C8:47:8C:00:12:01", newProtocol = true)

    @Test
    fun flashesAnFfc0Device() = upgrades("C8:47:8C:00:12:02", newProtocol = false)

    @Test
    fun aLinkLostWhileDownloadingClosesTheLoadingDialog() {
        val activity = open("C8:47:8C:00:12:04", true, "JS200_1.3.bin")
        val panel = activity.binding.newVersionBinding
        assertTrue("offer shown", LinkRig.until(10_000) { panel.newVersion.text.toString() == "V 1.3" })
        panel.progressBar.performClick()
        // The loading dialog shows while downloading. Dropping the link must both disable the bar
        // and close the dialog.
        assertTrue(activity.loadingDialog!!.isShowing)
        SensorRadio.dropLink(sensor!!)
        assertTrue("the screen saw the link go", LinkRig.until(5_000) { !panel.progressBar.isEnabled })
        assertFalse(activity.loadingDialog!!.isShowing)
    }

    @Test
    fun noNewerFileSaysTheFirmwareIsTheLatest() {
        val activity = open("C8:47:8C:00:12:03", true, "JS200_1.2.bin")
        val b = activity.binding
        // A query beyond checksBefore is the screen's own.
        assertTrue("the screen asked", LinkRig.until(10_000) { checks() > checksBefore })
        // Lets 500 ms pass, so that a late offer would have had time to replace the panel.
        LinkRig.until(500) { false }
        assertSame(b.lastVersionBinding.root, b.frameLayout.getChildAt(b.frameLayout.childCount - 1))
        assertEquals(activity.getString(R.string.current_version, "1.2"), b.lastVersionBinding.lastVersion.text.toString())
        assertEquals(activity.getString(R.string.version_latest), b.lastVersionBinding.lastVersionTip.text.toString())
    }
}
