/*
 * Static helpers that read device and app facts from Android system services: device ID with an
 * Android ID fallback, app label, manifest meta-data, version name and code, Wi-Fi MAC address,
 * screen size, carrier name and dp-to-px conversion. Two values live in static fields: the IMEI,
 * cached after the first non-empty read, and an IP string stored by setIp and returned by getIp.
 * Most lookups turn failures into an empty string, zero or null instead of throwing.
 */
package com.evrimex.integrate.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * 设备与应用信息
 */
public class DeviceUtil {

    /**
     * Starts as an empty string, so getIp returns empty rather than null until setIp runs.
     */
    private static String ip = "";
    /**
     * Null until a read returns something non-empty.
     */
    private static String imei;

    /**
     * IMEI（需要 READ_PHONE_STATE，读到后缓存）；读不到时为 Android ID
     */
    public static String getDeviceId(Context context) {
        // The phone service is queried only while no IMEI is cached, so an empty or failed read is
        // tried again on the next call.
        if (TextUtils.isEmpty(imei)) {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Without READ_PHONE_STATE this throws SecurityException, and a null manager
                // throws too; both are logged below and the method goes on.
                imei = manager.getDeviceId();
            } catch (Exception e) {
                LogUtil.i("read device id failed: " + e.getMessage());
            }
        }
        // The Android ID fallback is fetched again on each call and is never stored in imei.
        return TextUtils.isEmpty(imei) ? getAndroidId(context) : imei;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes an empty string.
        return id == null ? "" : id;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // loadLabel resolves the label, including one given as a string resource, and
        // String.valueOf turns the CharSequence into a String.
        return String.valueOf(info.loadLabel(context.getPackageManager()));
    }

    public static void setIp(String ip) {
        DeviceUtil.ip = ip;
    }

    public static String getIp() {
        return ip;
    }

    /**
     * 清单 application 下的 meta-data，没有时为 null
     */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Values of any type are turned into text, so an integer meta-data value of 100 comes
            // back as "100".
            if (info.metaData != null && info.metaData.get(name) != null) {
                return String.valueOf(info.metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // If the package info can't be read, the result is an empty string.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // If the package info can't be read, the result is 0.
        return info == null ? 0 : info.versionCode;
    }

    public static String getLocalMacAddress(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any failure, such as a null manager, returns an empty string; otherwise the value is
            // whatever the system reports.
            return manager.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * OAID 由厂商的补充设备标识 SDK 提供，未接入时为空
     */
    public static String getOaid() {
        return "";
    }

    /**
     * 屏幕分辨率，如 1080x1920
     */
    public static String getDisplayInformation(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * 运营商名称
     */
    public static String getCarrier(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null manager gives an empty string.
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    public static int dip2px(int dp) {
        // Uses the system density, not a context's; adding 0.5 rounds to the nearest pixel: 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks only for basic package info; NameNotFoundException becomes null, which
            // both version getters turn into their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
