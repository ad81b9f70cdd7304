// Puts the sensor stand-in (stubs/sensor/Js200Sensor) on Robolectric's Bluetooth shadows: the
// adapter is on, the sensor's MAC is a remote device with its name, a GATT connection to it gets
// the sensor's services and a SensorLink between the app and the sensor, and the sensor's
// advertising reaches the scans that run (callback scans and the PendingIntent scan that wakes
// IBeaconReceiver). Test scope, because it needs org.robolectric.*.
package sensor;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class SensorRadio {
    private static final Map<String, BluetoothGatt> GATTS = new ConcurrentHashMap<>();
    private static final Map<String, ScheduledFuture<?>> ADVERTISING = new ConcurrentHashMap<>();
    private static final ScheduledExecutorService AIR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "sensor-air");
        t.setDaemon(true);
        return t;
    });

    private SensorRadio() {
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context().getSystemService(Context.BLUETOOTH_SERVICE);
        return manager.getAdapter();
    }

    /**
     * The phone's Bluetooth is on and the sensor is in range: a connection to its MAC reaches it.
     * Also starts its advertising (every second).
     */
    public static void install(Js200Sensor sensor) {
        BluetoothAdapter adapter = adapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(sensor.mac);
        shadowOf(device).setName(sensor.name);
        shadowOf(device).setGattConnectionInterceptor(gatt -> attach(sensor, gatt));
        startAdvertising(sensor, 1000);
    }

    /** Every installed sensor goes silent and out of range (between tests in one JVM). */
    public static void reset() {
        for (String mac : ADVERTISING.keySet()) {
            ScheduledFuture<?> future = ADVERTISING.remove(mac);
            if (future != null) future.cancel(false);
        }
        GATTS.clear();
    }

    /** Called inside connectGatt: the new GATT gets the sensor behind it, connected just after. */
    private static void attach(Js200Sensor sensor, BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattCallback app = shadow.getGattCallback();
        SensorLink link = sensor.open(gatt, app);
        shadow.setGattCallback(link);
        for (BluetoothGattService service : link.services) {
            shadow.addDiscoverableService(service);
        }
        for (BluetoothGattCharacteristic c : link.notifiable()) {
            shadow.allowCharacteristicNotification(c);
        }
        GATTS.put(sensor.mac, gatt);
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(sensor.mac));
    }

    /** The sensor leaves range: the open connection drops. */
    public static void dropLink(Js200Sensor sensor) {
        BluetoothGatt gatt = GATTS.remove(sensor.mac);
        if (gatt != null) shadowOf(gatt).notifyDisconnection(sensor.mac);
    }

    public static void startAdvertising(Js200Sensor sensor, long periodMillis) {
        stopAdvertising(sensor);
        ADVERTISING.put(sensor.mac, AIR.scheduleAtFixedRate(() -> advertiseOnce(sensor), 0, periodMillis, TimeUnit.MILLISECONDS));
    }

    public static void stopAdvertising(Js200Sensor sensor) {
        ScheduledFuture<?> future = ADVERTISING.remove(sensor.mac);
        if (future != null) future.cancel(false);
    }

    /**
     * One advertising packet (skipped while the sensor is linked, as it stops advertising then):
     * each running callback scan gets it on the main thread, each PendingIntent scan as a
     * broadcast with the result list.
     */
    public static void advertiseOnce(Js200Sensor sensor) {
        if (sensor.isLinked()) return;
        BluetoothAdapter adapter = adapter();
        if (!adapter.isEnabled()) return;
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) return;
        ScanResult result = new ScanResult(adapter.getRemoteDevice(sensor.mac),
                ScanRecord.parseFromBytes(sensor.advertisement()), -60, SystemClock.elapsedRealtimeNanos());
        Handler main = new Handler(Looper.getMainLooper());
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowOf(scanner).getActiveScans())) {
            if (!matches(scan, result)) continue;
            ScanCallback callback = scan.scanCallback();
            PendingIntent pendingIntent = scan.pendingIntent();
            if (callback != null) {
                main.post(() -> {
                    if (shadowOf(scanner).getScanCallbacks().contains(callback)) {
                        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                    }
                });
            } else if (pendingIntent != null) {
                ArrayList<ScanResult> list = new ArrayList<>();
                list.add(result);
                Intent fill = new Intent()
                        .putExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                        .putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, list);
                main.post(() -> {
                    try {
                        pendingIntent.send(context(), 0, fill);
                    } catch (PendingIntent.CanceledException ignored) {
                    }
                });
            }
        }
    }

    private static boolean matches(ShadowBluetoothLeScanner.ScanParams scan, ScanResult result) {
        if (scan.scanFilters() == null || scan.scanFilters().isEmpty()) return true;
        for (ScanFilter filter : scan.scanFilters()) {
            if (filter.matches(result)) return true;
        }
        return false;
    }
}
