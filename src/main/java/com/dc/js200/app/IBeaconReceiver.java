/*
 * Responds to a broadcast by calling BleScanner.stopIBeaconScan and then
 * AppHelper.startBleService. Only if that start throws does it run its own BLE scan with
 * scanCallback, which a timer stops again. Each scan result must pass a chain of filters: the
 * BLUETOOTH_CONNECT permission on API 31 and above, a supported device name, a stored battery
 * record, a match with the last used MAC, a present scan record and no iBeacon prefix. A 16-byte
 * block after a hex marker is then passed through AesCipher.decrypt and handed to
 * BatteryAlertNotifier.handleIBeacon.
 */
package com.dc.js200.app;

import app.helper.AesCipher;
import app.helper.AppHelper;
import app.helper.BleScanner;
import app.helper.FileLogger;
import app.helper.ScanRecordParser;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import app.ble.BleConstants;
import app.database.BatteryInfoDao;
import batteryalert.BatteryAlertNotifier;
import com.dc.js200.mvp.model.BatteryInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class IBeaconReceiver extends BroadcastReceiver {
    public final ScanCallback scanCallback = new ScanCallback() {
        // Any instance of this anonymous class equals any other, so the contains check in
        // onReceive also matches a callback registered by another IBeaconReceiver.
        @Override
        public boolean equals(Object obj) {
            return obj != null && getClass() == obj.getClass();
        }

        @Override // android.bluetooth.le.ScanCallback
        public void onScanResult(int callbackType, ScanResult scanResult) {
            super.onScanResult(callbackType, scanResult);
            // Checked for each result: on API 31 and above, unless checkSelfPermission returns 0
            // (granted), the result is logged and dropped.
            if (Build.VERSION.SDK_INT >= 31 && ContextCompat.checkSelfPermission(MyApp.getInstance(), "android.permission.BLUETOOTH_CONNECT") != 0) {
                FileLogger.logDebug("Android 12 , 无蓝牙连接权限");
            } else if (!BleConstants.supportedDeviceNames.contains(ScanRecordParser.resolveName(scanResult.getDevice().getName(), scanResult.getScanRecord()))) {
            } else {
                // Reached only for names in BleConstants.supportedDeviceNames, where the name is
                // resolved from both the device name and the scan record; other devices are
                // ignored without logging.
                ScanRecord scanRecord = scanResult.getScanRecord();
                String address = scanResult.getDevice().getAddress();
                // The battery is looked up by device address. A device with no stored record
                // triggers notifyDeviceAlert with the colons removed from its address, and the
                // result goes no further.
                BatteryInfo batteryInfo = BatteryInfoDao.INSTANCE.getBatteryInfo(address);
                if (batteryInfo == null) {
                    FileLogger.logDebug("非本人电池:" + address);
                    AppHelper.notifyDeviceAlert(address.replaceAll(":", ""));
                    return;
                }
                // The comparison ignores case, so a stored MAC in lower case still matches an
                // upper-case address; a mismatch warns with the battery's nickname.
                if (!batteryInfo.mac().equalsIgnoreCase(AppHelper.getLastMac())) {
                    FileLogger.logDebug("不是当前设备:" + address);
                    AppHelper.notifyDeviceWarning(batteryInfo.nickName());
                    return;
                }
                // This null check comes after the lookups, so the alert and warning above fire
                // even for results with no scan record.
                if (scanRecord == null) {
                    return;
                }
                byte[] bytes = scanRecord.getBytes();
                FileLogger.logDebug("onScanning: " + scanResult.getDevice().getName() + " - " + address + " - Rssi:" + scanResult.getRssi());
                boolean hasIBeaconPrefix = BatteryAlertNotifier.getInstance().hasIBeaconPrefix(bytes);
                if (hasIBeaconPrefix) {
                    return;
                }
                String hex = ConvertUtils.bytes2HexString(bytes);
                // The first marker is searched for across the whole hex string, and the second
                // only if the first is absent.
                int indexOf = hex.indexOf("11FF");
                if (indexOf == -1) {
                    indexOf = hex.indexOf("12FF");
                }
                if (indexOf != -1) {
                    try {
                        // Skips the 4 hex characters of the marker and takes the next 32, which is
                        // 16 bytes; a marker at index 10 gives characters 14 to 45. If the string
                        // is too short for that, or if decrypt fails, the exception is swallowed
                        // and the result is dropped without logging.
                        String payload = ConvertUtils.bytes2HexString(AesCipher.decrypt(ConvertUtils.hexString2Bytes(hex.substring(indexOf + 4, indexOf + 36))));
                        BatteryAlertNotifier.getInstance().handleIBeacon(address, payload);
                    } catch (Exception unused) {
                    }
                }
            }
        }
    };

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        FileLogger.logDebug("********************* onReceive IBeacon ********************");
        // The iBeacon scan is stopped before the service start is attempted, whether or not that
        // start succeeds.
        BleScanner.getInstance().stopIBeaconScan();
        try {
            AppHelper.startBleService(context);
        } catch (Exception e) {
            FileLogger.logDebug("Region startBleService Exception:" + e.getMessage());
            // Reached only when startBleService threw. If a callback equal to scanCallback is
            // already registered, nothing more happens, so repeated broadcasts do not stack scans.
            if (BleScanner.getInstance().getScanCallbacks().contains(this.scanCallback)) {
                return;
            }
            AppHelper.notifyNetworkIssue();
            FileLogger.logDebug("IBeaconReceiver 开始扫描附近设备5s");
            // When checkPreconditions returns true, no scan is started and no timer is set.
            if (BleScanner.getInstance().checkPreconditions()) {
                return;
            }
            BleScanner.getInstance().startScan(this.scanCallback);
            // Stop the scan again after five seconds
            Observable.timer(5L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override // io.reactivex.functions.Consumer
                public void accept(Long tick) {
                    FileLogger.logDebug("IBeaconReceiver 关闭扫描");
                    // Stops with the same scanCallback that started the scan; the timer's result
                    // is delivered on the main thread through observeOn.
                    BleScanner.getInstance().stopScan(IBeaconReceiver.this.scanCallback);
                }
            });
        }
    }
}
