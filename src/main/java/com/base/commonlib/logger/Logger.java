/*
 * Writes debug and error lines to Android's log, all under the tag GSC.
 */
package com.base.commonlib.logger;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class Logger {
    private static final String TAG = "GSC";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String message, Object arg1, Object arg2) {
        // With both args null the message is logged alone; otherwise the parts are joined by
        // spaces, so d("a", 1, null) logs "a 1 null".
        Log.d(TAG, arg1 == null && arg2 == null ? String.valueOf(message) : message + " " + arg1 + " " + arg2);
    }

    public static void e(String tag, String message) {
        Log.e(TAG, tag + ": " + message);
    }
}
