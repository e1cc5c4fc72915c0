package com.calvalio_share.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where the share library keeps the share config between runs.
 */
public class SharedPreferencesProvider {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("gsc_share", Context.MODE_PRIVATE);
    }

    public static SharedPreferences get() {
        return preferences;
    }
}
