/*
 * Builds and posts big-text notifications with fixed icons, sound and vibration, using the
 * application instance from MyApp as context. show passes the PendingIntent from
 * AppHelper.createMainPendingIntent() to showWithIntent. showWithIntent builds the notification,
 * sets the channel id on Android 8.0 and later, and posts it only while the app is in the
 * background. The NotificationManager is looked up lazily once per helper instance.
 */
package app.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;

import com.dc.js200.R;
import com.dc.js200.app.MyApp;

public class NotificationHelper {
    public NotificationManager notificationManager;

    public final Context context;

    public NotificationHelper() {
        context = MyApp.getInstance();
    }

    public static NotificationHelper create() {
        return new NotificationHelper();
    }

    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public final Notification.Builder buildNotification(String title, String content, PendingIntent pendingIntent) {
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(content);
        return new Notification.Builder(context)
                .setSmallIcon(R.mipmap.f0)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.b0))
                .setPriority(Notification.PRIORITY_MAX) // 设置该通知优先级
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true) // 设置这个标志当用户单击面板就可以让通知将自动取消
                .setShowWhen(true) // 是否显示时间
                .setStyle(bigTextStyle)
                .setDefaults(Notification.DEFAULT_VIBRATE) // 使用默认的振动效果
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI) // 设置通知将播放的声音
                .setContentIntent(pendingIntent); // 点击该通知后发送的Intent
    }

    public void show(String title, String content, int notificationId) {
        showWithIntent(title, content, AppHelper.createMainPendingIntent(), notificationId);
    }

    public void showWithIntent(String title, String content, PendingIntent pendingIntent, int notificationId) {
        Notification.Builder builder = buildNotification(title, content, pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 and later a notification is shown only if a channel with this id, the
            // package name, exists.
            builder.setChannelId(context.getPackageName());
        }

        // In the foreground the builder is made but discarded: a debug log is written and nothing
        // is posted.
        if (!MyApp.getInstance().isInBackground()) {
            FileLogger.logDebug("sendNotification:!isBackGround return");
            return;
        }
        // Posting with an id that is already showing replaces that notification rather than adding
        // a second one.
        getNotificationManager().notify(notificationId, builder.build());
    }
}
