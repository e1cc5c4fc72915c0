package com.calvalio.base.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.ValueType;
import com.calvalio.base.annotations.RequestParam;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.Md5Utils;

import java.net.URLEncoder;

/**
 * The values every request carries: the game's ids from init, the SDK's version and type, the
 * logged-in user, the role and the device. Each marked field is read through its getter.
 */
public class UpDataModel {
    public static final String SDK_VERSION = "1.0.0";
    public static String sdk_name = "gamesdk";
    public static String appKey;
    public static String role;
    public static String wxappid;
    public static boolean isPaidGame;
    private static Context context;

    @RequestParam(name = "app_id")
    private static String app_id;
    @RequestParam(name = "game_id")
    private static String game_id;
    @RequestParam(name = "merchant_id")
    private static String merchant_id;
    @RequestParam(name = "server_id")
    private static String server_id;
    @RequestParam(name = "channel_id")
    private static String channel_id = "1";
    @RequestParam(name = "sdk_ver")
    private static String sdk_ver = SDK_VERSION;
    @RequestParam(name = "sdk_type")
    private static String sdk_type = "1";
    @RequestParam(name = "platform")
    private static String platform = "3";
    @RequestParam(name = "uid")
    private static String uid;
    @RequestParam(name = "access_key")
    private static String access_key;
    @RequestParam(name = "udid")
    private static String udid;
    @RequestParam(name = "cur_buvid")
    private static String cur_buvid;
    @RequestParam(name = "brand")
    private static String brand;
    @RequestParam(name = "model")
    private static String model;
    @RequestParam(name = "os_ver")
    private static String os_ver;
    @RequestParam(name = "net")
    private static String net;
    @RequestParam(name = "timestamp")
    private static String timestamp;
    private static String ad_info = "";
    private static String cpServerId;
    private static String cpServerName;
    private static String roleId;

    /** The ids the game starts the SDK with; the channel comes from the game's distributor.txt. */
    public static void init(Context context, String merchantId, String appId, String serverId, String appKey) {
        UpDataModel.context = context.getApplicationContext();
        merchant_id = merchantId;
        app_id = appId;
        game_id = appId;
        server_id = serverId;
        UpDataModel.appKey = appKey;
        String distributor = CommonTools.getAssetsOldWay(context, "distributor.txt");
        channel_id = TextUtils.isEmpty(distributor) ? "1" : distributor.trim();
    }

    /** The logged-in user, or none. */
    public static void setInfo(UserInfoModel info) {
        uid = info == null ? null : info.uid;
        access_key = info == null ? null : info.access_key;
    }

    public static String getApp_id() {
        return app_id;
    }

    public static String getGame_id() {
        return game_id;
    }

    public static String getMerchant_id() {
        return merchant_id;
    }

    public static String getServer_id() {
        return server_id;
    }

    public static String getChannel_id() {
        return channel_id;
    }

    public static String getSdk_ver() {
        return sdk_ver;
    }

    public static String getSdk_type() {
        return sdk_type;
    }

    public static String getPlatform() {
        return platform;
    }

    public static String getUid() {
        return uid;
    }

    public static String getAccess_key() {
        return access_key;
    }

    public static String getUdid() {
        return udid();
    }

    public static String getCur_buvid() {
        return curBuvid();
    }

    public static String getBrand() {
        return brand();
    }

    public static String getModel() {
        return DeviceUtil.getInstance().getModel(ValueType.CACHE);
    }

    public static String getOs_ver() {
        return osVer();
    }

    public static String getNet() {
        return net();
    }

    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getAd_info() {
        return ad_info;
    }

    /** The ad placement's tracking values (JSON), which the ad module fetches. */
    public static void setAd_info(String info) {
        ad_info = info;
    }

    public static String getCpServerId() {
        return cpServerId;
    }

    public static void setCpServerId(String id) {
        cpServerId = id;
    }

    public static String getCpServerName() {
        return cpServerName;
    }

    public static void setCpServerName(String name) {
        cpServerName = name;
    }

    public static String getRoleId() {
        return roleId;
    }

    public static void setRoleId(String id) {
        roleId = id;
    }

    public static String udid() {
        return DeviceUtil.getInstance().getUdid();
    }

    /** The device's buvid, made from its udid. */
    public static String curBuvid() {
        String deviceId = udid();
        return TextUtils.isEmpty(deviceId) ? "" : "XU" + Md5Utils.md5(deviceId).toUpperCase();
    }

    public static String brand() {
        return DeviceUtil.getInstance().getBrand(ValueType.CACHE);
    }

    public static String osVer() {
        return DeviceUtil.getInstance().getOsVer(ValueType.CACHE);
    }

    /** "WIFI", "MOBILE" or "" when offline or unknown. */
    public static String net() {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info == null || !info.isConnected() ? "" : info.getTypeName();
        } catch (Exception e) {
            return "";
        }
    }

    /** The device values the attribute config allows, as JSON. */
    public static String bdInfo() {
        return CommonTools.getFingerprint();
    }

    /** app_id, channel_id, sdk_ver, platform and uid as a URL query (without the "?"). */
    public static String defaultQueryString() {
        StringBuilder query = new StringBuilder();
        String[][] pairs = {{"app_id", app_id}, {"channel_id", channel_id}, {"sdk_ver", sdk_ver}, {"platform", platform}, {"uid", uid}};
        for (String[] pair : pairs) {
            try {
                query.append(query.length() == 0 ? "" : "&").append(pair[0]).append('=')
                        .append(URLEncoder.encode(pair[1] == null ? "" : pair[1], "UTF-8"));
            } catch (Exception ignored) {
            }
        }
        return query.toString();
    }
}
