/*
 * Starts and stops Bluetooth LE scans through the default adapter. Callback scans run at low
 * latency with no filter, and each callback is kept in scanCallbacks so release can stop those
 * still listed. The background scan filters by BleConstants.supportedDeviceNames, runs at low
 * power and hands results to IBeaconReceiver through a broadcast PendingIntent; stopIBeaconScan
 * rebuilds a matching PendingIntent to end it. Each start and stop looks up the scanner again and
 * does nothing when Bluetooth is off or absent, and a SecurityException is logged, not thrown.
 */
package app.helper;

import android.Manifest;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.dc.js200.app.IBeaconReceiver;
import com.dc.js200.app.MyApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ble.BleConstants;

/**
 * Scans for the sensors: callback scans (service, add-device list, receiver) and the background
 * scan whose results wake IBeaconReceiver through a PendingIntent.
 */
public class BleScanner {
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    public static volatile BleScanner instance;

    /** A list, so contains() goes by equals() (IBeaconReceiver's callbacks are equal by class). */
    private final List<ScanCallback> scanCallbacks = new CopyOnWriteArrayList<>();

    public static BleScanner getInstance() {
        if (instance == null) {
            synchronized (BleScanner.class) {
                if (instance == null) {
                    instance = new BleScanner();
                }
            }
        }
        return instance;
    }

    /**
     * @return true when no scan can run: Bluetooth off, or the scan permissions (API 31+) or the
     * location permission and service (older) missing.
     */
    public boolean checkPreconditions() {
        Context context = MyApp.getInstance();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) return true;
        // From API 31 scanning needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT, so the location checks
        // below apply only on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return !granted(context, Manifest.permission.BLUETOOTH_SCAN) || !granted(context, Manifest.permission.BLUETOOTH_CONNECT);
        }
        return !granted(context, Manifest.permission.ACCESS_FINE_LOCATION) || !AppHelper.isLocationEnabled(context);
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getBluetoothLeScanner gives null while Bluetooth is off, so callers test this result
        // before use.
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
    }

    public void startScan(ScanCallback callback) {
        BluetoothLeScanner scanner = scanner();
        if (scanner == null || callback == null) return;
        try {
            // contains uses equals, so a callback started twice is listed once, but the platform
            // scan is still requested again.
            if (!scanCallbacks.contains(callback)) scanCallbacks.add(callback);
            // A null filter list reports every advertising device, which the callbacks then sort
            // out.
            scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), callback);
        } catch (SecurityException e) {
            FileLogger.logDebug("startScan: " + e.getMessage());
        }
    }

    public void stopScan(ScanCallback callback) {
        if (callback == null) return;
        // Removed from the list before the scanner check, so even with Bluetooth off, release will
        // not try this callback again.
        scanCallbacks.remove(callback);
        BluetoothLeScanner scanner = scanner();
        if (scanner == null) return;
        try {
            scanner.stopScan(callback);
        } catch (SecurityException e) {
            FileLogger.logDebug("stopScan: " + e.getMessage());
        }
    }

    public List<ScanCallback> getScanCallbacks() {
        return scanCallbacks;
    }

    private static PendingIntent iBeaconIntent() {
        Context context = MyApp.getInstance();
        // Same request code 0 and the same receiver intent on every call, so each call yields a
        // PendingIntent matching the one the scan was started with; that is what lets
        // stopIBeaconScan end it.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The system fills the scan results into this intent.
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getBroadcast(context, 0, new Intent(context, IBeaconReceiver.class), flags);
    }

    /**
     * Background scan for the supported device names; each result is broadcast to IBeaconReceiver.
     */
    public void startIBeaconScan() {
        // Returns silently when a precondition fails; the caller is not told the scan did not
        // start.
        if (checkPreconditions()) return;
        BluetoothLeScanner scanner = scanner();
        if (scanner == null) return;
        List<ScanFilter> filters = new ArrayList<>();
        // The platform reports a result that matches any one of these filters, so each name gets
        // its own filter.
        for (Object name : BleConstants.supportedDeviceNames) {
            filters.add(new ScanFilter.Builder().setDeviceName((String) name).build());
        }
        try {
            scanner.startScan(filters, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build(), iBeaconIntent());
        } catch (SecurityException e) {
            FileLogger.logDebug("startIBeaconScan: " + e.getMessage());
        }
    }

    public void stopIBeaconScan() {
        BluetoothLeScanner scanner = scanner();
        if (scanner == null) return;
        try {
            scanner.stopScan(iBeaconIntent());
        } catch (SecurityException e) {
            FileLogger.logDebug("stopIBeaconScan: " + e.getMessage());
        }
    }

    /** Stops every callback scan this scanner started. */
    public void release() {
        // The CopyOnWriteArrayList iterates over a snapshot, so stopScan removing entries during
        // the loop does not disturb it.
        for (ScanCallback callback : scanCallbacks) {
            stopScan(callback);
        }
        scanCallbacks.clear();
    }
}
