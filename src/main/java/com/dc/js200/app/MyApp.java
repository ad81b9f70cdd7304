/*
 * Application class whose onCreate sets the static instance, builds the Log, Crash, Image and
 * DownLoad paths under the files directory, configures logging, crash capture, toasts and the
 * UMConfigure and Unicorn SDKs, and clears expired cache on a worker thread. Lifecycle callbacks
 * keep a started-activity count; once the "first_tip_privacy" flag is stored, the first activity
 * starting calls BleScanner.stopIBeaconScan and the last one stopping calls startIBeaconScan. The
 * same flag gates full SDK start-up, either at launch or later through onPrivacyAccepted. The
 * language from LocaleUtils is applied to the base context, on configuration changes and in
 * initUtils.
 */
package com.dc.js200.app;

import app.helper.AppHelper;
import app.helper.BleScanner;
import app.helper.LocaleUtils;
import app.helper.ThreadPoolManager;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.CrashUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dc.js200.R;
import com.dc.js200.util.glide.PictureSelectorEngineImpl;
import com.hjq.toast.Toaster;
import com.hjq.toast.style.BlackToastStyle;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.qiyukf.unicorn.api.Unicorn;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;

import startup.StartupManager;

public class MyApp extends Application implements IApp {
    /**
     * These paths stay null until onCreate sets them, and remain null if getFilesDir() is null or
     * does not exist; the LogUtils and CrashUtils set-up reads them straight after.
     */
    public static String crashPath;
    public static String downloadPath;
    /**
     * Assigned in onCreate, so getInstance returns null before that; initUtils and the permission
     * check in IBeaconReceiver rely on it being set.
     */
    public static MyApp instance;
    public static String logPath;
    public static String imagePath;
    /**
     * Activities started minus activities stopped; 0 means no activity is started, which
     * isInBackground reports.
     */
    public int activityCount = 0;
    public final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityDestroyed(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityPaused(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityResumed(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityStarted(Activity activity) {
            // Acts only on the change from 0 to 1 and only after consent is stored; a second
            // activity starting, which makes the count 2, does nothing.
            activityCount++;
            if (activityCount != 1 || !SPUtils.getInstance().getBoolean("first_tip_privacy")) {
                return;
            }
            BleScanner.getInstance().stopIBeaconScan();
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityStopped(Activity activity) {
            // Acts only on the change from 1 to 0, when no activity is left started, and restarts
            // the iBeacon scan that onActivityStarted stopped.
            activityCount--;
            if (activityCount != 0 || !SPUtils.getInstance().getBoolean("first_tip_privacy")) {
                return;
            }
            BleScanner.getInstance().startIBeaconScan();
        }
    };

    static {
        // Set in the static initialiser, so the defaults are in place when the class loads, before
        // any SmartRefreshLayout asks for a header or footer.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, refreshLayout) -> createRefreshHeader(context, refreshLayout));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, refreshLayout) -> createRefreshFooter(context, refreshLayout));
    }

    public static MyApp getInstance() {
        return instance;
    }

    public static void handleRxJavaError(Throwable th) {
        LogUtils.d("MyApplication setRxJavaErrorHandler " + th.getMessage());
    }

    public static RefreshHeader createRefreshHeader(Context context, RefreshLayout refreshLayout) {
        return new ClassicsHeader(context).setPrimaryColorId(R.color.refresh_primary);
    }

    public static RefreshFooter createRefreshFooter(Context context, RefreshLayout refreshLayout) {
        return new ClassicsFooter(context).setPrimaryColorId(R.color.refresh_primary);
    }

    public static void initUtils() {
        // Reads instance through getInstance, so this must be called only after onCreate has run.
        LocaleUtils.applyLanguage(getInstance());
        Utils.init(getInstance());
    }

    @Override // android.content.ContextWrapper
    public void attachBaseContext(Context context) {
        // The base context is replaced by the one LocaleUtils.applyLanguage returns, so resources
        // resolve in the chosen language from the start.
        super.attachBaseContext(LocaleUtils.applyLanguage(context));
    }

    // Deletes the WebView cache and log files older than three days
    public final void clearExpiredCache() {
        try {
            FileUtils.delete(new File(getCacheDir(), "WebView"));
            File file = new File(logPath);
            // The cutoff is now minus 259200000 ms (3 × 86,400,000). A log modified four days ago
            // has an earlier lastModified and is deleted; one modified yesterday stays.
            long currentTimeMillis = System.currentTimeMillis() - 259200000L;
            try {
                File[] listFiles = file.listFiles();
                // listFiles returns null when logPath is not a readable directory. An exception
                // ends the sweep silently; the outer catch also covers the WebView delete and a
                // null logPath, on which new File throws.
                if (listFiles != null) {
                    for (File logFile : listFiles) {
                        if (logFile.lastModified() < currentTimeMillis) {
                            FileUtils.delete(logFile);
                        }
                    }
                }
            } catch (Exception unused) {
            }
        } catch (Exception unused2) {
        }
    }

    @Override // com.luck.picture.lib.app.IApp
    public Context getAppContext() {
        return this;
    }

    @Override // com.luck.picture.lib.app.IApp
    public PictureSelectorEngine getPictureSelectorEngine() {
        // Each call returns a new engine instance.
        return new PictureSelectorEngineImpl();
    }

    public final void initUmeng() {
        UMConfigure.init(getApplicationContext(), 1, "");
        // The SDK catches uncaught exceptions only in non-debug builds.
        MobclickAgent.setCatchUncaughtExceptions(!AppUtils.isAppDebug());
    }

    public boolean isInBackground() {
        return this.activityCount == 0;
    }

    /**
     * The ".Service.High" channel may alert: false when the user has switched that channel off.
     */
    public boolean isHighPriorityEnabled() {
        // Before API 26 there are no notification channels, so this reports enabled. From API 26
        // on, a channel that was never created counts as disabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        NotificationChannel channel = getSystemService(NotificationManager.class).getNotificationChannel(getPackageName() + ".Service.High");
        return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    @Override // android.app.Application
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        LocaleUtils.applyLanguage(getApplicationContext());
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        // These are switched off before the preInit call and any init call later in this method.
        UMConfigure.enableImeiCollection(false);
        UMConfigure.enableImsiCollection(false);
        UMConfigure.enableIccidCollection(false);
        // Set before the rest of onCreate so that getInstance is non-null for everything that
        // follows.
        instance = this;
        Toaster.init(this);
        Toaster.setStyle(new BlackToastStyle());
        PictureAppMaster.getInstance().setApp(this);
        Utils.init(this);
        File filesDir = getFilesDir();
        // If the files directory is missing, every path stays null and LogUtils below is given a
        // null directory.
        if (filesDir != null && filesDir.exists()) {
            String path = filesDir.getPath();
            logPath = path + "/Log";
            crashPath = path + "/Crash";
            imagePath = path + "/Image";
            downloadPath = path + "/DownLoad";
        }
        // Log files go to logPath, are kept for 3 days and carry the product name as prefix;
        // console output is on only in debug builds.
        LogUtils.getConfig().setLogHeadSwitch(false).setBorderSwitch(false).setDir(logPath).setSaveDays(3).setLogSwitch(true).setLog2FileSwitch(true).setConsoleSwitch(AppUtils.isAppDebug()).setFilePrefix(AppHelper.getProductName()).setGlobalTag("JS200_App");
        String crashDir = crashPath;
        // Crash capture is set up only when crashPath was derived above.
        if (crashDir != null) {
            CrashUtils.init(crashDir);
        }
        // Runs on a worker thread so the file deletion does not hold up start-up.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                MyApp.this.clearExpiredCache();
            }
        });
        setRxJavaErrorHandler();
        StartupManager.getInstance().init(this);
        // Generated only when absent: current millis, an underscore and Math.random(), for example
        // "123_0.42" for a millis value of 123. Later launches keep the stored value.
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("app_unique", ""))) {
            SPUtils.getInstance().put("app_unique", System.currentTimeMillis() + "_" + Math.random());
        }
        // Registered only here, so activityCount counts only activities started after this point.
        registerActivityLifecycleCallbacks(this.activityLifecycleCallbacks);
        Unicorn.config(this, "YOUR_QIYU_APP_KEY", AppHelper.buildYsfOptions(), new com.dc.js200.util.glide.GlideImageLoader(this));
        // preInit runs on every launch, while full UMConfigure.init waits for consent.
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", AnalyticsConfig.getChannel(this));
        // With consent already stored, both SDKs start at launch; otherwise onPrivacyAccepted
        // starts them later.
        if (SPUtils.getInstance().getBoolean("first_tip_privacy")) {
            initUmeng();
            Unicorn.initSdk();
        }
        AppHelper.createNotificationChannels();
    }

    /**
     * Consent given in the privacy dialog: stored, then the SDK start-up it gates runs now.
     */
    public void onPrivacyAccepted() {
        SPUtils.getInstance().put("first_tip_privacy", true);
        initUmeng();
        Unicorn.initSdk();
    }

    public final void setRxJavaErrorHandler() {
        // Errors that RxJava cannot deliver go to handleRxJavaError, which only logs their message
        // instead of using RxJava's default handling.
        RxJavaPlugins.setErrorHandler(new Consumer() {
            @Override // io.reactivex.functions.Consumer
            public final void accept(Object obj) {
                MyApp.handleRxJavaError((Throwable) obj);
            }
        });
    }
}
