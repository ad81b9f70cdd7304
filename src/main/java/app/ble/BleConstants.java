/*
 * Holds the device names listed as supported and the log tag BleConnection passes to FileLogger.
 */
package app.ble;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface BleConstants {
    List supportedDeviceNames = new ArrayList(Arrays.asList(new String[]{"JS200", "JS300", "JS400", "JS600", "JS301", "Engine Booster", "Super Starter"}));
    String TAG = createTag();

    static String createTag() {
        return "c";
    }
}
