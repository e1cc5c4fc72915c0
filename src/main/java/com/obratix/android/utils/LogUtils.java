package com.obratix.android.utils;

import android.util.Log;

public class LogUtils {
    public static final String TAG = "obratix";

    public static void printExceptionStackTrace(Throwable e) {
        Log.w(TAG, e);
    }

    public static void printThrowableStackTrace(Throwable e) {
        Log.w(TAG, e);
    }

    /**
     * important marks a trace that is logged as an error rather than a warning.
     */
    public static void printThrowableStackTrace(Throwable e, boolean important) {
        if (important) {
            Log.e(TAG, "", e);
        } else {
            Log.w(TAG, e);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
