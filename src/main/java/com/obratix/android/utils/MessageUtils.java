/*
 * Both entry points end in showMessage. It drops a null context or empty text, and otherwise posts
 * a short toast to the main looper, so any thread may call it.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short notes to the player, shown on the main thread whatever thread calls.
 */
public class MessageUtils {

    /**
     * Shows an ordinary short toast; there is no separate progress display.
     */
    public static void showProgress(Context context, String message) {
        showMessage(context, message);
    }

    public static void showMessage(final Context context, final String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
