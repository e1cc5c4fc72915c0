package com.obratix.android.utils;

import android.content.Context;

/**
 * Plain private preferences of the old SDK, with a bound on how large one value may grow.
 */
public class SpUtils {
    public static final String NAME = "obratix_sp";
    public static int maxValueLength = 64 * 1024;

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean canStore(Context context, String value) {
        return value == null || value.length() <= maxValueLength;
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
