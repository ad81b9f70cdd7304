/*
 * Stores a device and installs a sensor with known battery and assist values, then starts
 * BleService as the app does. Waits up to 20 s for a live frame to be both stored and posted. Then
 * checks the link state, the handshake values that reached the sensor and the fields of the stored
 * and posted frames.
 */
package com.dc.js200.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.ble.DeviceManager;
import app.database.BatteryInfoDao;
import app.database.RealDao;

import com.dc.js200.mvp.model.RealBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sensor.Js200Sensor;
import sensor.SensorRadio;

/** The link to the sensor: the service scans, connects, runs the handshake, and stores and posts the live frames. */
@RunWith(RobolectricTestRunner.class)
public class BleLinkTest {
    private static final String MAC = "C8:47:8C:00:06:01";
    /**
     * Kept in a field so that tearDown can drop its link even when an assertion fails.
     */
    private Js200Sensor sensor;

    @After
    public void tearDown() {
        // The link is dropped before the radio is reset.
        if (sensor != null) SensorRadio.dropLink(sensor);
        SensorRadio.reset();
    }

    @Test
    public void linksAndStoresLiveFrames() {
        LinkRig rig = LinkRig.fresh();
        rig.addDevice(MAC, "Car");
        sensor = new Js200Sensor(rig.app, MAC, "JS200").setBattery(12.45f, 78).setAssist(64, 13.1f).setAssistCount(7);
        SensorRadio.install(sensor);

        rig.startService();

        // Both must hold: a row stored for this MAC and an event of type 19 posted on the bus.
        assertTrue("live frame stored", LinkRig.until(20_000, () -> RealDao.INSTANCE.queryByMac(MAC) != null
                && rig.event(19) != null));
        assertTrue(DeviceManager.getInstance().isConnected(MAC));
        assertEquals(Integer.valueOf(100), rig.event(9).data);
        // D15502 carries the app's language; D15508 goes out only after the D15501, D15502 and
        // D15509 replies: type 1 is 0x11
        assertTrue(sensor.isEnglish());
        assertEquals(0x11, sensor.getBatteryTypeCode());
        assertEquals(7, BatteryInfoDao.INSTANCE.getBatteryInfo(MAC).assistCount());

        RealBean stored = RealDao.INSTANCE.queryByMac(MAC);
        // The stored voltage is a float, so it is compared within 0.001 of the value the sensor
        // was given.
        assertEquals(12.45f, stored.vol(), 0.001f);
        assertEquals(78, stored.soc());
        assertEquals(64, stored.assistSoc());
        assertEquals(13.1f, stored.assistVol(), 0.001f);
        assertTrue(stored.assistFun());
        // Event 24 carries the stored frame itself.
        RealBean posted = (RealBean) rig.event(24).data;
        assertNotNull(posted);
        assertEquals(MAC, posted.mac());
        assertEquals(78, posted.soc());
    }
}
