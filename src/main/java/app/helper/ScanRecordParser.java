package app.helper;

import android.bluetooth.le.ScanRecord;
import android.text.TextUtils;

/**
 * Name of an advertising device: the name the stack reports, else the local name in its advert.
 */
public abstract class ScanRecordParser {

    public static String resolveName(String deviceName, ScanRecord record) {
        if (!TextUtils.isEmpty(deviceName)) return deviceName;
        return record == null ? null : record.getDeviceName();
    }
}
