/*
 * Sets AppContextHolder.context to the given context's application context, leaving activity
 * untouched.
 */
package com.obratix.android.utils;

import android.content.Context;

public class AppContextUtils {

    public static void init(Context context) {
        AppContextHolder.context = context.getApplicationContext();
    }
}
