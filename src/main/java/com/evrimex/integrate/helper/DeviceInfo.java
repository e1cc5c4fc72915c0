/*
 * Each getter reads its value at call time and caches nothing. The model and OS strings come from
 * Build. The other three pass SDKBLGM's context to DeviceUtil, so they depend on that context
 * having been set.
 */
package com.evrimex.integrate.helper;

import android.os.Build;

import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.util.DeviceUtil;

/**
 * 当前设备信息，取自 SDK 的 Activity
 */
public class DeviceInfo {

    public String getModel() {
        return Build.MODEL;
    }

    public String getOperatorOs() {
        // No separator is added, so release "13" gives "android13".
        return "android" + Build.VERSION.RELEASE;
    }

    public String getDeviceNo() {
        return DeviceUtil.getDeviceId(SDKBLGM.getInstance().getContext());
    }

    public String getLocalMac() {
        return DeviceUtil.getLocalMacAddress(SDKBLGM.getInstance().getContext());
    }

    public String getAndroidId() {
        return DeviceUtil.getAndroidId(SDKBLGM.getInstance().getContext());
    }
}
