// Stand-in for Toaster (com.github.getActivity:Toaster, JitPack only, not served): shows the text
// as an android.widget.Toast on the main thread. Only the members the app calls.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.hjq.toast.style.BlackToastStyle;

public final class Toaster {
    private static Application application;
    private static BlackToastStyle style;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Toaster() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void setStyle(BlackToastStyle toastStyle) {
        style = toastStyle;
    }

    public static void showShort(int id) {
        showShort(application.getString(id));
    }

    public static void showShort(CharSequence text) {
        // Callers post from BLE and network threads too, so the toast is always made on the main
        // thread.
        MAIN.post(() -> Toast.makeText(application, text, Toast.LENGTH_SHORT).show());
    }
}
