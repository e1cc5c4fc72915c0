/*
 * Returns a stable device id. The stored udid comes first. The first time, it falls back to the
 * Android id, or to a random UUID if the Android id is empty, and stores that choice so later
 * calls return it.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.obratix.android.buvid.PrefsStore;

import java.util.UUID;

/**
 * The device id (udid): the Android id, or a random id where there is none, kept once made.
 */
public class DeviceIdProvider {
    public final Context context;

    public DeviceIdProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DeviceIdProvider getInstance(Context context) {
        return new DeviceIdProvider(context);
    }

    /**
     * On the first call the id is chosen once and written with setUdid, so later calls and
     * instances read the same value.
     */
    public synchronized String getDeviceId() {
        String id = PrefsStore.getUdid(context);
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                // A UUID with its dashes removed: 32 hexadecimal characters.
                id = UUID.randomUUID().toString().replace("-", "");
            }
            PrefsStore.setUdid(context, id);
        }
        return id;
    }
}
