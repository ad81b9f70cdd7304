/*
 * Feeds the singleton BatteryAlertNotifier live readings, crank events and advert payloads for one
 * device added through LinkRig with default settings. Results are read from the shadow
 * NotificationManager by id: 1 daily report, 2 abnormal crank, 3 low charge. Cooldowns and
 * intervals are crossed by rewinding per-device SPUtils timestamps whose keys end in the MAC. A
 * held-back notice leaves the earlier text under its id, which is how the assertions see that
 * nothing was posted.
 */
package batteryalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import app.database.BatteryInfoDao;

import com.blankj.utilcode.util.SPUtils;
import com.dc.js200.ble.LinkRig;
import com.dc.js200.mvp.model.BatteryInfo;
import com.dc.js200.mvp.model.RealBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** The alert rules: levels, cooldowns and intervals (the app is in the background: alerts post). */
@RunWith(RobolectricTestRunner.class)
public class BatteryAlertNotifierTest {
    private static final String MAC = "C8:47:8C:00:17:02";
    private static final long HOUR = 3_600_000L;
    /**
     * The same singleton serves every test; setUp gives each test a fresh rig and device.
     */
    private final BatteryAlertNotifier notifier = BatteryAlertNotifier.getInstance();
    private ShadowNotificationManager nm;
    private BatteryInfo info;

    @Before
    public void setUp() {
        LinkRig rig = LinkRig.fresh();
        info = rig.addDevice(MAC, "Car");   // alarms at 60 % / 80 %, daily report every 24 h, crank alert every 24 h
        nm = shadowOf((NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void chargeAlarmsPerLevelWithFiveMinuteCooldownThenDailyReport() {
        // 81% is above both alarm levels, so id 3 stays empty, but the first reading posts the
        // daily report.
        live(81, 0);
        assertNull(nm.getNotification(3));
        assertEquals("Car: charge 81%, normal", text(1));
        // 80% reaches the 80% alarm level.
        live(80, 0);
        assertEquals("Car charge is low (80%). Please charge it.", text(3));
        // 61% is still below 80% but above 60%; with level 2 cooling down the text stays at 80%.
        live(61, 0);                       // level 2 cooling down
        assertEquals("Car charge is low (80%). Please charge it.", text(3));
        live(60, 1);                       // level 1 has its own cooldown
        assertEquals("Car charge is low (60%). Please charge it.", text(3));
        live(50, 1);                       // both cooling down, the daily report is still within 24 h
        assertEquals("Car charge is low (60%). Please charge it.", text(3));
        assertEquals("Car: charge 81%, normal", text(1));
        // Rewinding the daily timestamp past 24 h lets the next reading post a new report, here
        // with status 2 shown as charging.
        SPUtils.getInstance().put("daily_notify_time_" + MAC, System.currentTimeMillis() - 24 * HOUR - 1000);
        live(50, 2);
        assertEquals("Car: charge 50%, charging", text(1));
        // Rewinding level 1's time past 5 minutes ends its cooldown.
        SPUtils.getInstance().put("power_alarm1_time_" + MAC, System.currentTimeMillis() - 5 * 60_000L - 1000);
        live(40, -1);                      // battery off or charge unknown: nothing at all
        // Status 3 posts nothing either; id 3 still shows 60% until status 1 arrives.
        live(40, 3);
        assertEquals("Car charge is low (60%). Please charge it.", text(3));
        live(40, 1);
        assertEquals("Car charge is low (40%). Please charge it.", text(3));
    }

    @Test
    public void abnormalCrankNeedsStatus2AVoltageFrom6To18AndTheInterval() {
        // Status 1 is ignored, and 5.99 V and 18.01 V fall outside 6 to 18 V, so none of these
        // three posts.
        notifier.notifyAbnormalCrank(MAC, 1, 9f);
        notifier.notifyAbnormalCrank(MAC, 2, 5.99f);
        notifier.notifyAbnormalCrank(MAC, 2, 18.01f);
        assertNull(nm.getNotification(2));
        notifier.notifyAbnormalCrank(MAC, 2, 6f);
        assertEquals("Car: abnormal engine crank detected (6.00V)", text(2));
        // 18 V is within range but still inside the 24 h interval, so the 6 V text stays.
        notifier.notifyAbnormalCrank(MAC, 2, 18f);
        assertEquals("Car: abnormal engine crank detected (6.00V)", text(2));
        SPUtils.getInstance().put("abnormal_notify_time_" + MAC, System.currentTimeMillis() - 24 * HOUR - 1000);
        notifier.notifyAbnormalCrank(MAC, 2, 18f);
        assertEquals("Car: abnormal engine crank detected (18.00V)", text(2));
    }

    @Test
    public void advertPayloadMustNameTheMacAndAKnownStatus() {
        String rest = "04B0" + "28" + "01" + "00" + "0352" + "02" + "0000"; // 12.00 V, 40 %, low, crank 8.50 V abnormal
        // The MAC part names another device, and in the next payload the status after the charge
        // is changed, so neither posts.
        notifier.handleIBeacon(MAC, "C8478C001799" + rest);
        notifier.handleIBeacon(MAC, "C8478C001702" + rest.replace("2801", "2803"));
        assertEquals(0, nm.size());
        // Lower-case hex of the device's MAC is accepted.
        notifier.handleIBeacon(MAC, "c8478c001702" + rest);
        assertEquals("Car: abnormal engine crank detected (8.50V)", text(2));
        assertEquals("Car charge is low (40%). Please charge it.", text(3));
        // An advert raises the crank and charge alerts but no daily report.
        assertNull(nm.getNotification(1));

        // an Apple iBeacon record (0x02 0x15 after the company id) is not a sensor advert
        assertTrue(notifier.hasIBeaconPrefix(new byte[]{2, 1, 6, 0x1A, (byte) 0xFF, 0x4C, 0, 2, 0x15, 0}));
        // A different company id after the 0xFF type is not taken as the iBeacon prefix.
        assertFalse(notifier.hasIBeaconPrefix(new byte[]{2, 1, 6, 0x12, (byte) 0xFF, 0x11, 0x22, 0x33, 0x44, 0}));
    }

    private void live(int soc, int status) {
        // Only charge and status are set; notifyBatteryStatus works from these two values.
        RealBean bean = new RealBean();
        bean.setSoc(soc);
        bean.setSocStatus(status);
        notifier.notifyBatteryStatus(MAC, bean);
    }

    private String text(int id) {
        Notification n = nm.getNotification(id);
        // Gives null when nothing has been posted under the id.
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
