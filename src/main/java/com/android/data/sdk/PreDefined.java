package com.android.data.sdk;

import android.telephony.TelephonyManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * What the game SDK that embeds the data collection gives it: hosts, intervals, ids and the
 * service and activity it starts.
 */
public abstract class PreDefined {
    public abstract Class<?> getActivity1Class();

    public abstract String getCDNUrl();

    public abstract String getCurBuvid();

    public abstract String[] getDefaultFreeHttpList();

    public abstract String[] getDefaultFreeHttpsList();

    public abstract String[] getDefaultHttpList();

    public abstract String[] getDefaultHttpsList();

    public abstract void getDeviceInfoWithPermission(TelephonyManager telephonyManager, JSONObject jsonObject);

    public abstract int getEnv();

    public abstract long getIntervalTime();

    public abstract long getMinimumIntervalTime();

    public abstract String getOldBuvid();

    public abstract String getSdkVersion();

    public abstract Class<?> getServiceClass();

    public abstract Map<String, Object> getStaticData();
}
