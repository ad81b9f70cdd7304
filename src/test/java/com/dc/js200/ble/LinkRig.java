// Test support for the BLE tests: a fresh app process per test, a stored device, BleService started
// as the app starts it, the main looper run while real time passes, and the EventBus events seen.
package com.dc.js200.ble;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.Fresh;
import app.ble.DeviceManager;
import app.database.BatteryInfoDao;
import app.helper.AppHelper;
import app.helper.BleExecutor;
import app.helper.BleScanner;

import com.dc.js200.mvp.model.BatteryInfo;
import com.dc.js200.mvp.model.MsgEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import sensor.SensorRadio;

public final class LinkRig {
    /** Every event posted on the app's bus since fresh(). */
    public final List<MsgEvent<?>> events = new CopyOnWriteArrayList<>();
    public final Application app;

    private LinkRig(Application app) {
        this.app = app;
    }

    /**
     * Robolectric keeps the app's singletons between tests of one JVM; a real process starts
     * without them. Drops them, reopens the app's database for this test's app, grants the
     * Bluetooth permissions and listens on the bus.
     */
    public static LinkRig fresh() {
        SensorRadio.reset();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(BleScanner.class, "instance", null);
        if (BleExecutor.INSTANCE != null) BleExecutor.INSTANCE.shutdown();
        Application app = Fresh.INSTANCE.app();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        LinkRig rig = new LinkRig(app);
        EventBus.getDefault().register(rig);
        return rig;
    }

    @Subscribe
    public void onEvent(MsgEvent<?> event) {
        events.add(event);
    }

    public MsgEvent<?> event(int type) {
        for (MsgEvent<?> e : events) {
            if (e.type == type) return e;
        }
        return null;
    }

    /** The device as the add-device flow leaves it: stored, and the current one. */
    public BatteryInfo addDevice(String mac, String nickName) {
        BatteryInfo info = new BatteryInfo();
        info.setMac(mac);
        info.setNickName(nickName);
        info.setAddTime(System.currentTimeMillis());
        BatteryInfoDao.INSTANCE.save(info);
        AppHelper.saveLastMac(mac);
        return info;
    }

    /** AppHelper.startBleService, then the system creates and starts the service it asked for. */
    public BleService startService() {
        AppHelper.startBleService(app);
        Intent intent = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(BleService.class, intent).create().startCommand(0, 1).get();
    }

    /** Runs the main looper while real time passes, until the condition holds or time is up. */
    public static boolean until(long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
