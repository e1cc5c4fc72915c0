/*
 * Builds the string map sent with a request for a given path, and signs such maps. buildParams
 * starts from the map CommonTools.params2BodyMap makes from a new UpDataModel, adds a name/value
 * pair for each attribute code AttriConfigHelper lists for the path, and passes the result to
 * filterParams. For a fixed set of paths, filterParams strips device identifiers while DeviceUtil
 * reports the privacy policy as not agreed. sign joins the values in sorted key order and salts an
 * MD5 with UpDataModel.appKey, and putBdInfo adds an encoded bd_info entry to an object map. Each
 * method returns PatchProxy's result instead when that result is supported.
 */
package com.calvalio.base.utils;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.config.AttriConfigHelper;
import com.base.commonlib.device.AttriMapTable;
import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.Scene;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RequestParams {
    /**
     * When true, putBdInfo adds nothing.
     */
    public static boolean skipBdInfo = false;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Map<String, String> buildParams(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 3932,
                new Class[]{String.class}, Map.class);
        if (result.isSupported) {
            return (Map<String, String>) result.result;
        }
        Map<String, String> params = CommonTools.params2BodyMap(new UpDataModel());
        List<Integer> attrCodeList = AttriConfigHelper.getCodeListByPath(path);

        // With no configured codes the base map still goes through filterParams, so the privacy
        // removal applies on both paths.
        if (attrCodeList == null || attrCodeList.isEmpty()) {
            return filterParams(path, params);
        }

        for (Integer code : attrCodeList) {
            String key = getAttriName(code);
            String value = getDeviceValue(code);
            // A pair is added only when both its name and the device value are non-empty; it
            // overwrites a base entry with the same key.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                params.put(key, value);
            }
        }

        return filterParams(path, params);
    }

    public static String getDeviceValue(int code) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(code)}, null, changeQuickRedirect, true,
                3934, new Class[]{int.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return DeviceUtil.getInstance().getValueByCode(code);
    }

    public static String getAttriName(int code) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(code)}, null, changeQuickRedirect, true,
                3933, new Class[]{int.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return AttriMapTable.getAttriNameByCode(code, Scene.BUSINESS);
    }

    public static Map<String, String> filterParams(String path, Map<String, String> inputParams) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path, inputParams}, null, changeQuickRedirect, true,
                3935, new Class[]{String.class, Map.class}, Map.class);
        if (result.isSupported) {
            return (Map<String, String>) result.result;
        }
        // Works on a copy, so the caller's map is left unchanged; a null path makes the String
        // switch throw NullPointerException.
        Map<String, String> params = new HashMap<>(inputParams);
        switch (path) {
            case "/app/v2/time/heartbeat": // 客户端心跳上报
            case "/businessPath/client/config":
            case "/gamesdk/sdkHotConfig_v2.json":
            case "/api/client/share": // 分享配置
            case "/api/external/config/v3": // 外投配置
                // Only these listed paths lose the private fields; every other path keeps them
                // even without consent.
                removePrivateFields(params);
                break;
            default:
        }

        return params;
    }

    public static void removePrivateFields(Map<String, String> params) {
        if (PatchProxy.proxy(new Object[]{params}, null, changeQuickRedirect, true, 3936, new Class[]{Map.class},
                void.class).isSupported) {
            return;
        }
        // 如果没有同意隐私协议，移除敏感字段
        if (!DeviceUtil.getInstance().getAgreePrivacyPolicy()) {
            params.remove("mac");
            params.remove("imei");
            params.remove("android_id");
            params.remove("udid");
            params.remove("cur_buvid");
            params.remove("old_buvid");
            params.remove("bd_id");
            params.remove("bd_info");
            params.remove("oaid");
            params.remove("model");
            params.remove("brand");
            params.remove("dp");
            params.remove("net");
            params.remove("operators");
            params.remove("support_abis");
            params.remove("is_root");
        }
    }

    public static void putBdInfo(Map<String, Object> params) {
        if (PatchProxy.proxy(new Object[]{params}, null, changeQuickRedirect, true, 3939, new Class[]{Map.class},
                void.class).isSupported) {
            return;
        }
        try {
            String bd_info = UpDataModel.bdInfo();
            // The value is URL-encoded as UTF-8 before it goes into the map; any exception,
            // including one from bdInfo, is swallowed and the map is left as it was.
            if (params != null && !TextUtils.isEmpty(bd_info) && !skipBdInfo) {
                params.put("bd_info", URLEncoder.encode(bd_info, "UTF-8"));
            }
        } catch (Exception e) {
        }
    }

    public static String sign(Map<String, String> params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{params}, null, changeQuickRedirect, true, 3937,
                new Class[]{Map.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (params != null && !params.isEmpty()) {
            // Keys are in natural String order, so the same entries always yield the same text
            // whatever the map's iteration order.
            List<String> keys = sortedKeys(params.keySet());
            StringBuilder stringBuilder = new StringBuilder();
            Iterator keyIterator = keys.iterator();

            while (true) {
                String key;
                // The inner loop skips null keys and the excluded names, compared ignoring case;
                // once keys run out, the text gathered so far is hashed. Values are joined with no
                // separator: {b=2, a=1, sign=x} gives "12".
                do {
                    if (!keyIterator.hasNext()) {
                        return Md5Utils.md5WithSalt(stringBuilder.toString(), UpDataModel.appKey);
                    }

                    key = (String) keyIterator.next();
                } while (key == null
                        || key.equalsIgnoreCase("item_name")
                        || key.equalsIgnoreCase("item_desc")
                        || key.equalsIgnoreCase("feign_sign")
                        || key.equalsIgnoreCase("token")
                        || key.equalsIgnoreCase("sign"));

                // A null value is appended as the text "null".
                stringBuilder.append(params.get(key));
            }
        } else {
            // A null or empty map gives an empty string rather than a hash.
            return "";
        }
    }

    public static List<String> sortedKeys(Set<String> ret) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ret}, null, changeQuickRedirect, true, 3938,
                new Class[]{Set.class}, List.class);
        if (result.isSupported) {
            return (List<String>) result.result;
        }
        if (ret != null && !ret.isEmpty()) {
            List<String> keyList = new ArrayList<>(ret);
            Collections.sort(keyList);
            return keyList;
        } else {
            // Collections.emptyList is immutable, so callers must not add to the returned list.
            return Collections.emptyList();
        }
    }
}
