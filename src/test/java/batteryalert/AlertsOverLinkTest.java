package batteryalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import app.database.RealDao;

import com.dc.js200.ble.LinkRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import sensor.Js200Sensor;
import sensor.SensorRadio;

/**
 * Alerts: with the app in the background, a linked sensor's live frames raise the low-charge alert
 * (3) and then the daily report (1), an abnormal engine start raises alert 2, and the service
 * notification 601 names the connected device.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsOverLinkTest {
    private static final String MAC = "C8:47:8C:00:17:01";
    private Js200Sensor sensor;

    @After
    public void tearDown() {
        if (sensor != null) SensorRadio.dropLink(sensor);
        SensorRadio.reset();
    }

    @Test
    public void lowChargeDailyReportAbnormalCrankAndServiceNotification() {
        LinkRig rig = LinkRig.fresh();
        rig.addDevice(MAC, "Car");   // defaults: alarms at 60 % / 80 %, daily report, crank alert on
        sensor = new Js200Sensor(rig.app, MAC, "JS200").setBattery(12.1f, 40);
        SensorRadio.install(sensor);
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE));

        rig.startService();

        // the advert (scan) and then the live frames carry the charge: first the low-charge alert,
        // then, with that alert cooling down, the daily report
        assertTrue("linked, alerts raised", LinkRig.until(20_000, () -> RealDao.INSTANCE.queryByMac(MAC) != null
                && notifications.getNotification(3) != null && notifications.getNotification(1) != null));
        assertEquals("Car charge is low (40%). Please charge it.", text(notifications.getNotification(3)));
        assertEquals("Car: charge 40%, low", text(notifications.getNotification(1)));
        assertEquals("Connected: Car", notifications.getNotification(601).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        sensor.addCrank(System.currentTimeMillis(), 12.2f, 8.5f, true);
        assertTrue("abnormal crank", LinkRig.until(10_000, () -> notifications.getNotification(2) != null));
        assertEquals("Car: abnormal engine crank detected (8.50V)", text(notifications.getNotification(2)));
    }

    private static String text(Notification n) {
        assertNotNull(n);
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
