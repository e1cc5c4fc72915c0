package com.obratix.android.utils;

import org.json.JSONObject;

/**
 * Reads the device description once, at SDK init.
 */
public class DeviceUtils {
    public static JSONObject deviceJson = new JSONObject();

    public static void init() {
        if (AppContextHolder.getContext() != null) {
            deviceJson = new DeviceInfo(AppContextHolder.getContext()).getJson();
        }
    }
}
