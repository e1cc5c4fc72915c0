package com.base.commonlib.udid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device's udid: made once from the Android id (a random one where there is none) and kept,
 * so that it stays the same across starts.
 */
public class Udids {
    public static volatile String udid;

    @SuppressLint("HardwareIds")
    public static synchronized void initialize(Context context) {
        if (udid != null || context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("gsc_udid", Context.MODE_PRIVATE);
        String saved = prefs.getString("udid", null);
        if (TextUtils.isEmpty(saved)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            saved = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString()
                    : UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
            prefs.edit().putString("udid", saved).apply();
        }
        udid = saved;
    }
}
