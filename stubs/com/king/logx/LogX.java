// Stand-in for LogX (com.github.jenly1314:logx, not served): formats the message and writes it to
// android.util.Log.
package com.king.logx;

import android.util.Log;

public final class LogX {
    private static final String TAG = "LogX";

    private LogX() {
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, args == null || args.length == 0 ? format : String.format(format, args));
    }

    // Called by camera-scan (BaseCameraScan, BeepManager, ...).
    public static void w(Throwable t) {
        Log.w(TAG, t);
    }

    public static void e(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void e(Throwable t, String format, Object... args) {
        Log.e(TAG, args == null || args.length == 0 ? format : String.format(format, args), t);
    }
}
