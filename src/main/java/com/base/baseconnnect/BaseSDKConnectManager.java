/*
 * All state lives in one shared instance, and its methods lock on it. Reports are dropped until an
 * initTrack call turns tracking on. The saved hot config is read only by getTrackConfig and
 * getFingerprintConfig; report and getBsDeviceInfo use the flags passed to initTrack. Device
 * values are read once and cached until update clears them.
 */
package com.base.baseconnnect;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.base.commonlib.buvid.SPUtils;
import com.base.commonlib.device.AttriBlackHelper;
import com.base.commonlib.device.AttriMapTable;
import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.Scene;
import com.base.commonlib.logger.Logger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The event tracker both SDKs report through. initTrack keeps the values every event carries;
 * events are taken only while tracking is on, each one stamped with them and the user of
 * trackLogin, and written to the SDK's log (no collection server is part of this build). The switch and the fingerprint flag come from the hot
 * config that setTrackConfig saves ("switch": track_switch, fingerprint_switch_371).
 */
public class BaseSDKConnectManager {
    /**
     * Preferences key under which setTrackConfig stores the raw JSON.
     */
    private static final String KEY_CONFIG = "track_config";
    private static final BaseSDKConnectManager INSTANCE = new BaseSDKConnectManager();

    /**
     * Insertion-ordered, so logged events list the values in the order initTrack first put them.
     * Putting a key again keeps its place.
     */
    private final Map<String, String> common = new LinkedHashMap<>();
    /**
     * Cache for getBsDeviceInfo; null until the first call and after update.
     */
    private Map<String, Object> deviceInfo;
    /**
     * False until initTrack, so events reported earlier are dropped.
     */
    private boolean enabled;
    private boolean fingerprintEnabled = true;

    public static BaseSDKConnectManager getInstance() {
        return INSTANCE;
    }

    public void initTrack(Application context, String appName, String buvid, String appKey, String udid, String appId,
                          String channelId, String serverId, String sdkType, String sdkVer) {
        // Forwards by name, not by position: the long form takes appId before deviceId and appKey,
        // and sdkVer before serverId and channel.
        initTrack(true, context, appName, buvid, appId, udid, appKey, sdkVer, serverId, channelId, sdkType, true);
    }

    public synchronized void initTrack(boolean enable, Application context, String appName, String buvid, String appId,
                                       String deviceId, String appKey, String sdkVer, String serverId, String channel,
                                       String sdkType, boolean fingerprintEnable) {
        // A second call overwrites the values but does not clear common, so a uid from trackLogin
        // survives.
        enabled = enable;
        fingerprintEnabled = fingerprintEnable;
        common.put("app_name", appName);
        common.put("buvid", buvid);
        common.put("app_id", appId);
        common.put("udid", deviceId);
        common.put("app_key", appKey);
        common.put("sdk_ver", sdkVer);
        common.put("server_id", serverId);
        common.put("channel_id", channel);
        common.put("sdk_type", sdkType);
    }

    public synchronized void trackLogin(String uid) {
        // Every later event carries this uid; a new call replaces it.
        common.put("uid", uid);
    }

    /** The attribute config changed: device values are read again, under its block list. */
    public synchronized void update() {
        // Clearing the cache makes the next getBsDeviceInfo read the device values again.
        deviceInfo = null;
    }

    public void setTrackConfig(Context context, String json) {
        // The string is saved without checking; invalid JSON makes both switch getters return
        // their defaults.
        SPUtils.put(context, KEY_CONFIG, json);
    }

    public boolean getTrackConfig(Context context) {
        // Defaults to 1, so tracking reads as on while no config is saved.
        return switchOf(context, "track_switch", 1) == 1;
    }

    public boolean getFingerprintConfig(Context context) {
        // Defaults to 0, so fingerprints read as off while no config is saved.
        return switchOf(context, "fingerprint_switch_371", 0) == 1;
    }

    private int switchOf(Context context, String key, int def) {
        String json = (String) SPUtils.get(context, KEY_CONFIG, "");
        try {
            // E.g. {"switch":{"track_switch":0}} gives 0 for track_switch and the default for any
            // key it lacks; without a "switch" object the default is returned.
            JSONObject switches = TextUtils.isEmpty(json) ? null : new JSONObject(json).optJSONObject("switch");
            return switches == null ? def : switches.optInt(key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public void reportClickEvent(boolean realtime, String module, String operation, String label, String result, Map<String, String> extra) {
        // The three public reporters differ only in event_type.
        report("click", module, operation, label, result, extra);
    }

    public void reportPageViewEvent(boolean realtime, String module, String operation, String label, String result, Map<String, String> extra) {
        report("pageView", module, operation, label, result, extra);
    }

    public void reportCustomEvent(boolean realtime, String module, String operation, String label, String result, Map<String, String> extra) {
        report("custom", module, operation, label, result, extra);
    }

    private synchronized void report(String type, String module, String operation, String label, String result, Map<String, String> extra) {
        if (!enabled) {
            return;
        }
        // Override order: common values first, then extra, then the fixed fields. An extra entry
        // named "module" is replaced by the module argument, while one named "uid" replaces the
        // common uid.
        Map<String, String> event = new LinkedHashMap<>(common);
        if (extra != null) {
            event.putAll(extra);
        }
        event.put("event_type", type);
        event.put("module", module);
        event.put("operation", operation);
        event.put("label", label);
        event.put("result", result);
        // Wall-clock time of the report in milliseconds.
        event.put("ctime", String.valueOf(System.currentTimeMillis()));
        Logger.d("track " + new JSONObject(event));
    }

    /** The device values the attribute config does not block, and the SDK version; none with fingerprints off. */
    public synchronized Map<String, Object> getBsDeviceInfo(String sdkVer) {
        if (deviceInfo == null) {
            deviceInfo = new HashMap<>();
            // Loops over every attribute code from BRAND to ANDROID_ID inclusive, naming each one
            // for the business scene.
            for (int code = AttriMapTable.BRAND; code <= AttriMapTable.ANDROID_ID; code++) {
                String name = AttriMapTable.getAttriNameByCode(code, Scene.BUSINESS);
                // With fingerprints off, the map stays empty but is still cached, so the result
                // holds only sdk_ver until update clears it.
                if (fingerprintEnabled && !AttriBlackHelper.isAttriInBlack(code)) {
                    deviceInfo.put(name, DeviceUtil.getInstance().getValueByCode(code));
                }
            }
        }
        // The caller gets a fresh map, so adding sdk_ver or changing the result leaves the cache
        // untouched.
        Map<String, Object> info = new HashMap<>(deviceInfo);
        info.put("sdk_ver", sdkVer);
        return info;
    }
}
