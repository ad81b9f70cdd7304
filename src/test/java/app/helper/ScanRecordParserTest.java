/*
 * Builds ScanRecords from raw advertising bytes and checks that resolveName uses a non-empty name
 * from the stack, otherwise the advert's local name, otherwise null, and that such a null name is
 * not among the supported device names.
 */
package app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.bluetooth.le.ScanRecord;

import app.ble.BleConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The name a scan result is filtered by: the stack's, else the advert's local name. */
@RunWith(RobolectricTestRunner.class)
public class ScanRecordParserTest {

    @Test
    public void stackNameFirstThenAdvertLocalName() {
        ScanRecord complete = ScanRecord.parseFromBytes(new byte[]{2, 1, 6, 6, 0x09, 'J', 'S', '3', '0', '0'});
        ScanRecord shortened = ScanRecord.parseFromBytes(new byte[]{2, 1, 6, 6, 0x08, 'J', 'S', '4', '0', '0'});
        ScanRecord nameless = ScanRecord.parseFromBytes(new byte[]{2, 1, 6});
        // A non-empty stack name wins over the advert's name.
        assertEquals("JS200", ScanRecordParser.resolveName("JS200", complete));
        assertEquals("JS300", ScanRecordParser.resolveName(null, complete));
        // An empty stack name counts as missing.
        assertEquals("JS400", ScanRecordParser.resolveName("", shortened));
        assertNull(ScanRecordParser.resolveName(null, nameless));
        // A null record with a null name gives null, not an exception.
        assertNull(ScanRecordParser.resolveName(null, null));
        assertFalse(BleConstants.supportedDeviceNames.contains(ScanRecordParser.resolveName(null, nameless)));
    }
}
