/*
 * Decides when to post battery notifications for a device identified by its mac. Input comes
 * either from a raw advertisement hex string or from a parsed RealBean. Per-device settings come
 * from BatteryInfoDao, and a device with no stored info gets no notification. Each alert kind is
 * throttled by a last-sent timestamp stored in SPUtils under a per-mac key. Those keys are shared
 * by all three methods, so an alert sent from one input source also holds back the same alert from
 * the other.
 */
package batteryalert;

import app.database.BatteryInfoDao;
import app.helper.FileLogger;
import app.helper.NotificationHelper;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.dc.js200.R;
import com.dc.js200.app.MyApp;
import com.dc.js200.mvp.model.BatteryInfo;
import com.dc.js200.mvp.model.RealBean;

public class BatteryAlertNotifier {
    /**
     * This is a lazily created singleton using double-checked locking. The field is volatile so
     * that other threads see the instance fully built.
     */
    public static volatile BatteryAlertNotifier instance;

    public static BatteryAlertNotifier getInstance() {
        if (instance == null) {
            synchronized (BatteryAlertNotifier.class) {
                if (instance == null) {
                    instance = new BatteryAlertNotifier();
                }
            }
        }
        return instance;
    }

    public void notifyAbnormalCrank(String mac, int crank, float voltage) {
        Context ctx = MyApp.getInstance();
        long now = System.currentTimeMillis();
        NotificationHelper notify = NotificationHelper.create();
        BatteryInfo info = BatteryInfoDao.INSTANCE.getBatteryInfo(mac);
        if (info == null) return;
        String name = info.nickName();
        // The alert needs the setting on, crank code 2 and a voltage from 6.0 to 18.0 inclusive.
        if (info.abnormalCrank() && crank == 2 && voltage >= 6.0f && voltage <= 18.0f) {
            long last = SPUtils.getInstance().getLong("abnormal_notify_time_" + mac, 0);
            // The setting index selects an entry of the string array, which is parsed as hours.
            // For example, an entry of "4" gives 4 * 3,600,000 = 14,400,000 ms.
            long thresholdHours = Long.parseLong(ctx.getResources().getStringArray(R.array.b)[info.abnormalCrankValue()]);
            // The check is strictly greater than. On the first run the stored time defaults to 0,
            // so the alert fires at once.
            if (now - last > thresholdHours * 3600_000L) {
                SPUtils.getInstance().put("abnormal_notify_time_" + mac, now);
                String content = String.format(ctx.getString(R.string.q1), name, voltage);
                notify.show(ctx.getString(R.string.j), content, 2);
            }
        }
    }

    public void handleIBeacon(String mac, String hexstring) {
        FileLogger.logDebug("dealWithIBeacon " + "Mac:" + mac + " bytes2HexString:" + hexstring);
        // A string shorter than 28 characters still reaches the substring calls below and throws
        // StringIndexOutOfBoundsException.
        if (hexstring == null || TextUtils.isEmpty(mac)) return;
        // The first 12 hex characters must equal the mac with its colons removed, compared
        // case-insensitively. Otherwise the data belongs to another device and is dropped.
        if (!hexstring.substring(0, 12).equalsIgnoreCase(mac.replaceAll(":", ""))) {
            FileLogger.logDebug("dealWithIBeacon " + "错误数据 Mac:" + mac + " bytes2HexString:" + hexstring);
            return;
        }
        Context ctx = MyApp.getInstance();
        long now = System.currentTimeMillis();
        // Characters 22 to 26 are a 16-bit hex value in hundredths. For example, "04D2" is 1234,
        // which gives 12.34.
        float voltage = Integer.valueOf(hexstring.substring(22, 26), 16) / 100f;
        int crank = Integer.valueOf(hexstring.substring(26, 28), 16);
        int soc = Integer.valueOf(hexstring.substring(16, 18), 16);
        int status = Integer.valueOf(hexstring.substring(18, 20), 16);
        // Statuses 3 and 4 skip every alert, including the crank check.
        if (status == 3 || status == 4) return;
        NotificationHelper notify = NotificationHelper.create();
        BatteryInfo info = BatteryInfoDao.INSTANCE.getBatteryInfo(mac);
        if (info == null) return;
        String name = info.nickName();
        // This is the same crank rule and shared timestamp key as notifyAbnormalCrank.
        if (info.abnormalCrank() && crank == 2 && voltage >= 6.0f && voltage <= 18.0f) {
            long last = SPUtils.getInstance().getLong("abnormal_notify_time_" + mac, 0);
            long thresholdHours = Long.parseLong(ctx.getResources().getStringArray(R.array.b)[info.abnormalCrankValue()]);
            if (now - last > thresholdHours * 3600_000L) {
                SPUtils.getInstance().put("abnormal_notify_time_" + mac, now);
                String content = String.format(ctx.getString(R.string.q1), name, voltage);
                notify.show(ctx.getString(R.string.j), content, 2);
            }
        }
        if (info.powerAlarm()) {
            int alarm1 = info.powerValue1();
            int alarm2 = info.powerValue2();
            // Settings are in tens of percent. For example, alarm1 = 2 alerts at soc ≤ 20. The
            // alarm1 check runs first, so alarm2 applies only above it.
            if (soc <= alarm1 * 10) {
                long last = SPUtils.getInstance().getLong("power_alarm1_time_" + mac, 0);
                // Each alarm level has its own 5-minute throttle. The early return happens only
                // when a notification is sent, so a throttled alarm falls through to the daily
                // check.
                if (now - last > 5 * 60_000L) {
                    SPUtils.getInstance().put("power_alarm1_time_" + mac, now);
                    String content = ctx.getString(R.string.d1, name, soc + "%");
                    notify.show(ctx.getString(R.string.v1), content, 3);
                    // Returning here skips the daily status notification for this reading.
                    return;
                }
            } else if (soc <= alarm2 * 10) {
                long last = SPUtils.getInstance().getLong("power_alarm2_time_" + mac, 0);
                if (now - last > 5 * 60_000L) {
                    SPUtils.getInstance().put("power_alarm2_time_" + mac, now);
                    String content = ctx.getString(R.string.d1, name, soc + "%");
                    notify.show(ctx.getString(R.string.v1), content, 3);
                    return;
                }
            }
        }
        // The interval is read from a second string array in hours. The timestamp is stored only
        // when status is 0, 1 or 2, so any other status leaves the daily timer unchanged.
        if (info.dayPower()) {
            long interval = Long.parseLong(ctx.getResources().getStringArray(R.array.a)[info.dayPowerValue()]);
            long last = SPUtils.getInstance().getLong("daily_notify_time_" + mac, 0);
            if (now - last > interval * 3600_000L) {
                // The status only chooses which string is placed as the third format argument. The
                // title and the notification type 1 are the same for all branches.
                if (status == 1) {
                    SPUtils.getInstance().put("daily_notify_time_" + mac, now);
                    String content = ctx.getString(R.string.f0, name, soc + "%", ctx.getString(R.string.h));
                    notify.show(ctx.getString(R.string.e0), content, 1);
                } else if (status == 0) {
                    SPUtils.getInstance().put("daily_notify_time_" + mac, now);
                    String content = ctx.getString(R.string.f0, name, soc + "%", ctx.getString(R.string.p1));
                    notify.show(ctx.getString(R.string.e0), content, 1);
                } else if (status == 2) {
                    SPUtils.getInstance().put("daily_notify_time_" + mac, now);
                    String content = ctx.getString(R.string.f0, name, soc + "%", ctx.getString(R.string.w1));
                    notify.show(ctx.getString(R.string.e0), content, 1);
                }
            }
        }
    }

    public void notifyBatteryStatus(String mac, RealBean bean) {
        // Readings with socStatus -1 or 3 produce no alert. Unlike handleIBeacon, this path has no
        // crank check.
        if (bean.socStatus() == -1 || bean.socStatus() == 3) return;
        Context ctx = MyApp.getInstance();
        long now = System.currentTimeMillis();
        NotificationHelper notify = NotificationHelper.create();
        BatteryInfo info = BatteryInfoDao.INSTANCE.getBatteryInfo(mac);
        if (info == null) return;
        String name = info.nickName();
        int soc = bean.soc();
        int status = bean.socStatus();
        if (info.powerAlarm()) {
            int alarm1 = info.powerValue1();
            int alarm2 = info.powerValue2();
            // The thresholds are again in tens of percent. Level 1 is checked first, so level 2
            // applies only when soc is above alarm1 * 10.
            if (soc <= alarm1 * 10) {
                long last = SPUtils.getInstance().getLong("power_alarm1_time_" + mac, 0);
                if (now - last > 5 * 60_000L) {
                    SPUtils.getInstance().put("power_alarm1_time_" + mac, now);
                    String content = ctx.getString(R.string.d1, name, soc + "%");
                    notify.show(ctx.getString(R.string.v1), content, 3);
                    // A sent power alarm ends the call before the daily check, just as in
                    // handleIBeacon.
                    return;
                }
            } else if (soc <= alarm2 * 10) {
                long last = SPUtils.getInstance().getLong("power_alarm2_time_" + mac, 0);
                if (now - last > 5 * 60_000L) {
                    SPUtils.getInstance().put("power_alarm2_time_" + mac, now);
                    String content = ctx.getString(R.string.d1, name, soc + "%");
                    notify.show(ctx.getString(R.string.v1), content, 3);
                    return;
                }
            }
        }
        if (info.dayPower()) {
            // This reuses the daily key of handleIBeacon, so a daily notice from either source
            // restarts the interval for both.
            long interval = Long.parseLong(ctx.getResources().getStringArray(R.array.a)[info.dayPowerValue()]);
            long last = SPUtils.getInstance().getLong("daily_notify_time_" + mac, 0);
            if (now - last > interval * 3600_000L) {
                if (status == 1) {
                    SPUtils.getInstance().put("daily_notify_time_" + mac, now);
                    String content = ctx.getString(R.string.f0, name, soc + "%", ctx.getString(R.string.h));
                    notify.show(ctx.getString(R.string.e0), content, 1);
                } else if (status == 0) {
                    SPUtils.getInstance().put("daily_notify_time_" + mac, now);
                    String content = ctx.getString(R.string.f0, name, soc + "%", ctx.getString(R.string.p1));
                    notify.show(ctx.getString(R.string.e0), content, 1);
                } else if (status == 2) {
                    SPUtils.getInstance().put("daily_notify_time_" + mac, now);
                    String content = ctx.getString(R.string.f0, name, soc + "%", ctx.getString(R.string.w1));
                    notify.show(ctx.getString(R.string.e0), content, 1);
                }
            }
        }
    }

    /**
     * Scans offsets 4 to 7 for the byte pair 0x02 followed by 0x15. Reads reach index 8, so bytes
     * needs at least 9 elements. Masking with 0xFF compares the signed bytes as unsigned values.
     */
    public boolean hasIBeaconPrefix(byte[] bytes) {
        for (int i = 2; i <= 5; i++) {
            if ((bytes[i + 2] & 0x000000FF) == 0x02 && (bytes[i + 3] & 0x000000FF) == 0x15) {
                return true;
            }
        }
        return false;
    }
}
