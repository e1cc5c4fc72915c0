/*
 * Shows a toast from any thread: a call made on the main thread shows it at once, and any other
 * call posts it to the main looper. The overload without a context uses the application context
 * that init stores.
 */
package com.base.commonlib.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows a toast from any thread, with the application context given to {@link #init}.
 */
public class ToastUtils {
    private static Context appContext;

    /**
     * Must run before showToast(String); until it does, appContext is null and that overload shows
     * nothing.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void showToast(String message) {
        showToast(appContext, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context, final String message, final int duration) {
        // A null context or a null or empty message quietly shows nothing.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, duration).show();
                }
            });
        }
    }
}
