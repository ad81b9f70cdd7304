// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf.unicorn:unicorn, not served):
// keeps what the app configures and logs the calls; no chat screen is started.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qiyukf.nimlib.sdk.RequestCallback;

public final class Unicorn {
    private static final String TAG = "Unicorn";
    public static Context context;
    public static String appKey;
    public static YSFOptions options;
    public static UnicornImageLoader imageLoader;
    public static boolean initialized;
    public static String language;
    public static String country;
    public static YSFUserInfo userInfo;
    public static String lastServiceTitle;
    public static ConsultSource lastSource;

    private Unicorn() {
    }

    public static boolean config(Context ctx, String key, YSFOptions ysfOptions, UnicornImageLoader loader) {
        context = ctx.getApplicationContext();
        appKey = key;
        options = ysfOptions;
        imageLoader = loader;
        Log.i(TAG, "config " + key);
        return true;
    }

    public static void initSdk() {
        initialized = true;
        Log.i(TAG, "initSdk");
    }

    public static void setLocalLanguage(String lang, String ctry) {
        language = lang;
        country = ctry;
    }

    public static void updateOptions(YSFOptions ysfOptions) {
        options = ysfOptions;
    }

    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return true;
    }

    public static void setUserInfo(YSFUserInfo info, RequestCallback<Void> callback) {
        userInfo = info;
        Log.i(TAG, "setUserInfo " + (info == null ? null : info.userId));
        // The SDK reports the login result later on the main thread.
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(null));
        }
    }

    public static void openServiceActivity(Context ctx, String title, ConsultSource source) {
        lastServiceTitle = title;
        lastSource = source;
        Log.i(TAG, "openServiceActivity " + title + " (no chat screen in this stand-in)");
    }
}
