/*
 * Both methods log the throwable at warning level under the tag "datasdk".
 */
package com.android.data.sdk.utils;

import android.util.Log;

public class LogUtils {
    public static final String TAG = "datasdk";

    public static void printThrowable(Throwable e) {
        Log.w(TAG, e);
    }

    public static void printExceptionStackTrace(Exception e) {
        Log.w(TAG, e);
    }
}
