/*
 * Stand-in for the host game framework's logger (it can't be had here): writes to the log.
 */
package com.wellavan.tools;

import android.util.Log;

public class Logger {

    public static void e(String message) {
        Log.e("GameFramework", message);
    }
}
