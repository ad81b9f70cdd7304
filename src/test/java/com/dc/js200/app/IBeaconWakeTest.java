/*
 * Sets up a stored device and MainActivity in a fresh app process. It then drains the service
 * starts made during setup and installs a sensor that is advertising. Stopping the activity must
 * leave exactly one scan that reports to a PendingIntent. The sensor's advert must then lead to a
 * BleService start and remove that scan.
 */
package com.dc.js200.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.le.ScanCallback;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.dc.js200.ble.BleService;
import com.dc.js200.ble.LinkRig;
import com.dc.js200.mvp.view.main.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import sensor.Js200Sensor;
import sensor.SensorRadio;

/**
 * Background wake by the advert: when the app goes to the background it leaves a PendingIntent scan; the sensor's advert
 * wakes IBeaconReceiver, which ends that scan and starts BleService.
 */
@RunWith(RobolectricTestRunner.class)
public class IBeaconWakeTest {
    private static final String MAC = "C8:47:8C:00:18:01";

    @After
    public void tearDown() {
        SensorRadio.reset();
    }

    @Test
    public void advertInTheBackgroundStartsTheService() {
        LinkRig rig = LinkRig.fresh();
        // Stored before the activity is built, so its setup reads it.
        SPUtils.getInstance().put("first_tip_privacy", true);
        rig.addDevice(MAC, "Car");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Drains every queued start, so the wait below only sees a start made after the app goes
        // to the background.
        while (shadowOf(rig.app).getNextStartedService() != null) {
            // the start that MainActivity itself asked for
        }
        SensorRadio.install(new Js200Sensor(rig.app, MAC, "JS200").setBattery(12.5f, 90));
        ShadowBluetoothLeScanner scanner = shadowOf(SensorRadio.adapter().getBluetoothLeScanner());

        main.pause().stop();
        // Exactly one scan reporting to a PendingIntent is left once the activity is stopped.
        assertEquals(1, wakeScans(scanner));
        // peekNextStartedService does not consume the start, so the next line reads that same
        // intent.
        assertTrue("woken", LinkRig.until(5_000, () -> shadowOf(rig.app).peekNextStartedService() != null));
        Intent started = shadowOf(rig.app).getNextStartedService();
        assertEquals(BleService.class.getName(), started.getComponent().getClassName());
        // None is left after the wake.
        assertEquals(0, wakeScans(scanner));
    }

    /**
     * Counts only scans that deliver to a PendingIntent rather than to a callback, so foreground
     * callback scans are not counted.
     */
    private static int wakeScans(ShadowBluetoothLeScanner scanner) {
        int n = 0;
        for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
            ScanCallback callback = scan.scanCallback();
            if (callback == null && scan.pendingIntent() != null) n++;
        }
        return n;
    }
}
