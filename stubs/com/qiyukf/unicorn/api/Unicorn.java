// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf.unicorn:unicorn, not served):
// lets the app's calls run and logs them; no chat screen is started.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qiyukf.nimlib.sdk.RequestCallback;

public final class Unicorn {
    private static final String TAG = "Unicorn";

    private Unicorn() {
    }

    public static boolean config(Context ctx, String key, YSFOptions ysfOptions, UnicornImageLoader loader) {
        Log.i(TAG, "config " + key);
        return true;
    }

    public static void initSdk() {
        Log.i(TAG, "initSdk");
    }

    public static void setLocalLanguage(String lang, String ctry) {
    }

    public static void updateOptions(YSFOptions ysfOptions) {
    }

    public static boolean setUserInfo(YSFUserInfo info) {
        return true;
    }

    public static void setUserInfo(YSFUserInfo info, RequestCallback<Void> callback) {
        Log.i(TAG, "setUserInfo " + (info == null ? null : info.userId));
        // The SDK reports the login result later on the main thread.
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(null));
        }
    }

    public static void openServiceActivity(Context ctx, String title, ConsultSource source) {
        Log.i(TAG, "openServiceActivity " + title + " (no chat screen in this stand-in)");
    }
}
