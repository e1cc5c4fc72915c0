package com.obratix.android.utils.udid;

import android.content.Context;

import com.obratix.android.utils.DeviceIdProvider;

public class UdidUtils {

    /**
     * Makes sure the device id exists before the first request carries it.
     */
    public static void init(Context context) {
        DeviceIdProvider.getInstance(context).getDeviceId();
    }
}
