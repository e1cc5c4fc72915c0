package com.obratix.android.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.obratix.android.dc.buvid.file.BuvidFileManager;
import com.obratix.android.utils.DeviceIdProvider;
import com.obratix.android.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * The old SDK's ids and versions, held statically for the whole process. SdkInfo, SdkParams and
 * SdkState are the same values under the names their callers use.
 */
public class SdkConfig {
    public static String merchantId = "";
    public static String appId = "";
    public static String gameId = "";
    public static String serverId = "";
    public static String appKey = "";
    public static String sdkName = "";
    public static String sdkVersion = "";
    public static String version = "";
    public static String appVersion = "";
    public static String versionCode = "";
    public static String sdkType = "1";
    public static String channel = "1";
    public static String channelId = "1";
    public static String deviceId = "";
    public static String udid = "";
    public static String buvid = "";
    public static String isRoot = "0";
    public static String supportAbis = "";
    public static String adExt = "";
    public static String dp = "";
    public static String dataConfig = "";
    // Set by the zone report (updateGameConfig); pay is refused while notifyUrl is empty.
    public static String notifyUrl = "";
    public static String serverName = "";
    public static String zoneId = "";

    /**
     * The ids keep the order in which the game hands them over: merchant, app, server, key.
     */
    public static void init(Context context, String merchantId, String appId, String serverId, String appKey,
                            String sdkName, String sdkVersion, boolean isOwnSdk, String version) {
        SdkConfig.merchantId = merchantId;
        SdkConfig.appId = appId;
        SdkConfig.gameId = appId;
        SdkConfig.serverId = serverId;
        SdkConfig.appKey = appKey;
        SdkConfig.sdkName = sdkName;
        SdkConfig.sdkVersion = sdkVersion;
        SdkConfig.version = version;
        SdkConfig.sdkType = isOwnSdk ? "1" : "2";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = String.valueOf(info.versionName);
            versionCode = String.valueOf(info.versionCode);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        String distributor = readFile(context, "distributor.txt");
        channel = TextUtils.isEmpty(distributor) ? "1" : distributor;
        channelId = channel;
        deviceId = DeviceIdProvider.getInstance(context).getDeviceId();
        udid = deviceId;
        buvid = BuvidFileManager.getInstance().getBuvid();
        isRoot = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? "1" : "0";
        supportAbis = TextUtils.join(",", Build.SUPPORTED_ABIS);
        dp = String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    /**
     * First line of an asset that is not a "key:value" line (such as package_type:cloud), or ""
     * when the asset is missing.
     */
    public static String readFile(Context context, String name) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty() && !line.contains(":")) {
                    return line;
                }
            }
        } catch (Exception e) {
            // no such asset
        }
        return "";
    }
}
