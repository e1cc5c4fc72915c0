/*
 * Static helpers for an SDK. They store per-user agreement versions in KeyValueCache as flat
 * JSON-like maps and comma lists, classify login expiry, sign requests, read bundled assets and
 * distributor.txt, and convert between strings, URLs and maps. Agreement data goes through
 * json2Map/map2Json or commaStringToList/listToCommaString: each put reads the stored string,
 * edits the decoded collection and writes it back, so readers and writers must agree on key names
 * and format. Expiry checks compare the clock from GSCBaseConfig.agreementMode() with the expires
 * and renewal_expires strings that parseExpires fills in. Many methods swallow exceptions and
 * return an empty or default value instead of throwing.
 */
package com.calvalio.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.base.baseconnnect.BaseSDKConnectManager;
import com.base.commonlib.logger.Logger;
import com.base.commonlib.toast.ToastUtils;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.GlobalSettings;
import com.calvalio.base.annotations.RequestParam;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;

import copy.google.json.JSON;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.KeyValueCache;

public class CommonTools {

    /**
     * @desc 对象转string
     */
    public static String Object2Str(Object obj) {
        // A null object maps to the empty string, so callers can concatenate the result without a
        // null check.
        if (obj == null) return "";
        return obj.toString();
    }
    /**
     * Returns the raw stored uid-to-version map string that json2Map decodes; any failure of the
     * cache yields "" so the map decodes as empty.
     */
    public static String getUidAgreementJson() {
        try {
            return KeyValueCache.getInstance().get("uid_agreement_version", "", String.class);
        } catch (Throwable unused) {
            return "";
        }
    }
    public static String getUidAgreementJsonV1() {
        try {
            return KeyValueCache.getInstance().get("uid_agreement_version_v1", "", String.class);
        } catch (Throwable unused) {
            return "";
        }
    }
    /**
     *
     * URL请求验签
     */
    public static String buildRequestMySign(Map<String, String> requestParams) {
        String sortedString = createLinkStringByValue(requestParams);
        // The salt is the app key, so a signature only matches when both sides concatenate the
        // same values in the same key order with the same key.
        String mySign = Md5Utils.md5WithSalt(sortedString, UpDataModel.appKey);
        return mySign;
    }

    /**
     * Holds a comma-separated uid list rather than a map; it is decoded with commaStringToList.
     */
    public static String getUidsAgreementJsonV11() {
        try {
            return KeyValueCache.getInstance().get("uids_agreement_version_v11", "", String.class);
        } catch (Throwable unused) {
            return "";
        }
    }

    /**
     * @desc 判断是否为json类型
     */
    public static boolean checkIsJSONObject(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        boolean isJSON = false;
        try {
            // nextValue parses only the first value, so the result depends on whether the text
            // starts with an object; arrays, numbers and quoted strings give false, and parse
            // errors are caught below.
            Object obj = new JSONTokener(str).nextValue();
            if (obj instanceof JSONObject) {
                isJSON = true;
            } else {
                isJSON = false;
            }
        } catch (Throwable e) {
            isJSON = false;
        }

        return isJSON;
    }

    public static int checkLoginStatus(UserInfoModel model) {
        try {
            // All three times are epoch milliseconds compared against the SDK's agreement clock
            // rather than the device clock directly.
            long agreementTime = GSCBaseConfig.agreementMode().getCurrentTimeMillis();
            long renewalTime = Long.parseLong(model.renewal_expires);
            long expiresTime = Long.parseLong(model.expires);
            // Example with renewal 100 and expires 300: now 50 gives 1001, now 200 gives 1002, now
            // 400 gives 1003, and now exactly 100 or 300 falls through to 1004.
            if (agreementTime < renewalTime) {
                return 1001;
            } else if (agreementTime < expiresTime && agreementTime > renewalTime) {
                return 1002;
            }else if(agreementTime > expiresTime){
                return 1003;
            }else {
                return 1004;
            }
        } catch (Throwable e) {
            // Missing or non-numeric expiry strings land here and are treated like the still-fresh
            // 1001 state.
            return 1001;
        }
    }
 public static String checkLoginStatusForRenewal2(UserInfoModel model) {
        try {
            long agreementTime = GSCBaseConfig.agreementMode().getCurrentTimeMillis();
            long renewalTime = Long.parseLong(model.renewal_expires);
            long expiresTime = Long.parseLong(model.expires);
            // Returns "1" under the same strict window that gives 1002 in checkLoginStatus;
            // boundary values and parse failures give "0".
            if (agreementTime < expiresTime && agreementTime > renewalTime) {
                return "1";
            }else {
                return "0";
            }
        } catch (Throwable e) {
            return "0";
        }
    }

    public static String checkLoginStatusForRenewal3(UserInfoModel model) {
        try {
            long agreementTime = GSCBaseConfig.agreementMode().getCurrentTimeMillis();
            long expiresTime = Long.parseLong(model.expires);
            // Mirrors the 1003 case of checkLoginStatus: "1" only when the clock is strictly past
            // expires.
            if(agreementTime > expiresTime){
                return "1";
            }else {
                return "0";
            }
        } catch (Throwable e) {
            return "0";
        }

    }




    /**
     * @desc 比较版本是否新, 是返回true
     */
    public static boolean compareVersion(String version0, String version1) {
        // Returns true only when version1 is strictly newer than version0; empty or equal strings
        // are never newer.
        if (TextUtils.isEmpty(version0) || TextUtils.isEmpty(version1)) {
            return false;
        }
        if (TextUtils.equals(version0, version1)) return false;
        boolean isCompare = false;
        try {
            String[] arr0 = version0.split("\\.");
            String[] arr1 = version1.split("\\.");

            // The shorter version is padded with zeros, so "1.2" and "1.2.0" compare equal and
            // give false.
            int lengths = Math.max(arr0.length, arr1.length);
            // Versions with more than 20 dot-separated parts are rejected outright.
            if (lengths > 20) return false;
            for (int i = 0; i < lengths; i++) {
                long arr0Val = arr0.length > i ? Long.valueOf(arr0[i]) : 0;
                long arr1Val = arr1.length > i ? Long.valueOf(arr1[i]) : 0;
                // Example "1.2" vs "1.10": segment 0 gives diff 0 and the loop continues, segment
                // 1 gives 10-2=8, so the result is true. Segments are compared numerically, not as
                // text.
                long diff = arr1Val - arr0Val;
                isCompare = diff <= 0 ? false : true;
                // Stops at the first differing segment; a negative diff means version1 is older
                // and the result stays false.
                if (isCompare || diff < 0) break;
            }
        } catch (Throwable e) {
        }

        return isCompare;
    }

    /**
     * 按key排序后拼接value
     */
    public static String createLinkStringByValue(Map<String, String> params) {
        // Keys are sorted in natural String order, which is case-sensitive with uppercase before
        // lowercase. Only the values are joined, with no separators, e.g. {uid:"7", requestId:"a",
        // timestamp:"9"} gives "a97". A null value appends the text "null".
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);

        StringBuffer prestr = new StringBuffer();

        for (int i = 0; i < keys.size(); i++) {
            prestr.append(params.get(keys.get(i)));
        }

        return prestr.toString();
    }

    /**
     * 获取Asset文件夹下参数
     */
    public static String getAssets(Context context, String fileName) {
        GlobalSettings stings = GlobalSettings.getInstance();
        // The mirrored file in the files directory wins only when asset override is off, local
        // assets are on, and the SDK version is at least the configured minimum by compareTo.
        boolean isUseSdCard = !stings.isAssetsOverrideEnabled() && stings.isLocalAssetsEnabled()
                && UpDataModel.getSdk_ver().compareTo(stings.getLocalAssetsMinSdkVersion()) >= 0;
        String resultStr = null;

        InputStreamReader inputReader = null;
        try {
            // The Android asset manager is tried first; if it fails, the same file is looked up as
            // a class-loader resource under "assets/".
            inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName), Charset.defaultCharset());
        } catch (Exception e) {
            try {
                ClassLoader cl = context.getClass().getClassLoader();

                if(cl == null) return resultStr;

                // getResourceAsStream returns null when the resource is absent, and the
                // InputStreamReader constructor then throws, so the catch below returns null.
                inputReader = new InputStreamReader(context.getClass().getClassLoader().getResourceAsStream("assets/" + fileName), Charset.defaultCharset());
            } catch (Exception e1) {
                return resultStr;
            }
        }


        try {
            BufferedReader bufReader = new BufferedReader(inputReader);
            // Only the first line of the asset is read; the rest of the file is ignored.
            resultStr = bufReader.readLine();

            inputReader.close();
            bufReader.close();

            ///// save
            String filePath = context.getFilesDir().getAbsolutePath() + File.separator +
                    UpDataModel.sdk_name + File.separator +
                    context.getPackageName() + File.separator +
                    fileName;
            File file = new File(filePath);
            if(file.exists()) {
                if(isUseSdCard) {
                    InputStreamReader reader = new InputStreamReader(
                            new FileInputStream(filePath), Charset.defaultCharset());
                    BufferedReader bufferedReader = new BufferedReader(reader);
                    String line = bufferedReader.readLine();

                    ///// 如果line为空，不更新resultStr
                    if(!TextUtils.isEmpty(line)) resultStr = line;
                    reader.close();
                    bufferedReader.close();
                } else {
                    // With override enabled the mirror is refreshed from the asset each call; with
                    // override disabled and local assets unused, an existing mirror is left
                    // untouched.
                    if(!TextUtils.isEmpty(resultStr) && stings.isAssetsOverrideEnabled()) {
                        ///// 更新本地文件
                        BufferedWriter writer = new BufferedWriter(
                                new OutputStreamWriter(
                                        new FileOutputStream(filePath), Charset.defaultCharset()));
                        writer.write(resultStr);
                        writer.close();
                    }
                }
            } else {
                ///// 保存文件
                if(!TextUtils.isEmpty(resultStr) && file.getParentFile() != null) {
                    if(file.getParentFile().exists() || file.getParentFile().mkdirs()) {
                        if (file.createNewFile()) {
                            BufferedWriter writer = new BufferedWriter
                                    (new OutputStreamWriter(
                                            new FileOutputStream(filePath), Charset.defaultCharset()));
                            writer.write(resultStr);
                            writer.close();
                        }
                    }
                }
            }

        } catch (Exception e) { }
        return resultStr;
    }

    /**
     * 获取Asset文件夹下参数
     */
    public static String getAssetsOldWay(Context context, String fileName) {
        // Unlike getAssets, all lines are read and concatenated without line separators, and no
        // mirror file is touched.
        StringBuilder builder = new StringBuilder();
        InputStreamReader inputReader = null;
        try {
            inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName), Charset.defaultCharset());
        } catch (Exception e) {
            try {
                ClassLoader cl = context.getClass().getClassLoader();

                // Returns null when neither source can be opened, but an empty string when opening
                // succeeded and reading failed.
                if(cl == null) return null;

                inputReader = new InputStreamReader(context.getClass().getClassLoader().getResourceAsStream("assets/" + fileName), Charset.defaultCharset());
            } catch (Exception e1) {
                return null;
            }
        }

        BufferedReader bufReader = null;
        try {
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                builder.append(line);
            }

            inputReader.close();
            bufReader.close();
        } catch (Exception e) { e.printStackTrace(); }
        finally {
            if(bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return builder.toString();
    }

    /**
     * 获取硬件等信息指纹
     */
    public static String getFingerprint() {
        String result = "";
        if (GlobalSettings.getInstance().isDeviceInfoEnabled()) {
            try {
                // Device info is collected only when the global setting allows it; otherwise, or
                // on any error, the fingerprint is "".
                Map<String, Object> deviceInfo = BaseSDKConnectManager.getInstance().getBsDeviceInfo(UpDataModel.getSdk_ver());
                result = (new JSON()).toJson(deviceInfo);
            } catch (Throwable e) { }
        }
        return result;
    }

    /**
     * 获取host
     */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) return "";
        Uri uri = Uri.parse(url);
        // getHost can still return null, e.g. for "abc", which has no authority part.
        if (uri == null) return "";
        return uri.getHost();
    }

    /**
     * 获取渠道包类型
     */
    public static String getPackageType(Context context) {
        InputStreamReader inputReader = null;

        try {
            // Reads distributor.txt from assets, falling back to the class-loader copy, exactly as
            // getAssets does.
            inputReader = new InputStreamReader(context.getResources().getAssets().open("distributor.txt"), Charset.defaultCharset());
        } catch (Exception e) {
            try {
                ClassLoader cl = context.getClass().getClassLoader();

                if (cl == null) return "";

                inputReader = new InputStreamReader(context.getClass().getClassLoader().getResourceAsStream("assets/distributor.txt"), Charset.defaultCharset());
            } catch (Exception e1) {
                return "";
            }
        }

        try {
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                // The first line starting with "package_type" decides the result, e.g.
                // "package_type:cloud" gives "cloud"; a line without a colon throws and the method
                // returns "".
                if (!line.startsWith("package_type")) continue;
                inputReader.close();
                return line.split(":")[1];
            }
            inputReader.close();
        } catch (Exception e) {
        }

        return "";
    }

    public static String getUidAgreementVersion(String uid) {
        if (TextUtils.isEmpty(uid)) return "";
        try {
            // Looks up the uid in the plain (non-v1) map; a uid equal to "tag_game_agreement"
            // would read the game-level version stored under that key.
            Map<String, String> uidAgreementVision = json2Map(getUidAgreementJson());
            if (uidAgreementVision.containsKey(uid)) {
                return uidAgreementVision.get(uid);
            }

        } catch (Throwable unused) {

        }
        return "";
    }

    public static String getUidAgreementVersionV1(String uid) {
        if (TextUtils.isEmpty(uid)) return "";
        try {
            // Same lookup as getUidAgreementVersion but against the v1 map.
            Map<String, String> uidAgreementVision = json2Map(getUidAgreementJsonV1());
            if (uidAgreementVision.containsKey(uid)) {
                return uidAgreementVision.get(uid);
            }

        } catch (Throwable unused) {

        }
        return "";
    }


    public static String getWikiGameAgreementVersions() {
        try {
            // A stored "1" means putWikiGameAgreement has run; otherwise the value is "" on
            // absence or failure.
            return KeyValueCache.getInstance().get("uid_agreement_version_wiki", "", String.class);
        } catch (Throwable unused) {
            return "";
        }
    }

    public static boolean isCloudGame(Context context) {
        InputStreamReader inputReader = null;

        try {
            inputReader = new InputStreamReader(context.getResources().getAssets().open("distributor.txt"), Charset.defaultCharset());
        } catch (Exception e) {
            try {
                ClassLoader cl = context.getClass().getClassLoader();

                if (cl == null) return false;

                // Scans every "package_type" line in order, so a later line can still match
                // "cloud" after an earlier one did not.
                inputReader = new InputStreamReader(context.getClass().getClassLoader().getResourceAsStream("assets/distributor.txt"), Charset.defaultCharset());
            } catch (Exception e1) {
                return false;
            }
        }

        try {
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                if (!line.startsWith("package_type")) continue;
               // A package_type line without a colon throws here and the method returns false.
               String packageType= line.split(":")[1];
                Log.i("commonTools","isCloudGame: "+packageType);
                if(TextUtils.equals(packageType, "cloud")){
                    inputReader.close();
                    return true;
                }
            }
            inputReader.close();
        } catch (Exception e) {
        }
        return false;
    }


 

    public static boolean isHaveSave() {
        try {
            Map<String, String> uidAgreementVision = json2Map(getUidAgreementJsonV1());
            // True only when the v1 map holds exactly one entry; an empty map or two or more
            // entries give false.
            if (uidAgreementVision.size() == 1) {
                return true;
            }

        } catch (Throwable unused) {

        }
        return false;
    }

    public static boolean isLogin2LogoutState() {
        try {
            // The flag is set to "1" by putLogin2LogoutState and removed by
            // removeLogin2LogoutState; this returns true when it is absent or empty, and also when
            // the cache throws.
            String state = KeyValueCache.getInstance().get("prefs_key_login_2_logout", "", String.class);
            return TextUtils.isEmpty(state);

        } catch (Throwable unused) {

        }
        return true;
    }

    public static boolean isNeedPop(String uid) {
        if (TextUtils.isEmpty(uid)) return false;
        try {
            ArrayList<String> list = commaStringToList(getUidsAgreementJsonV11());

            // Only the first uid ever appended matters: a different uid asks for the pop-up, and
            // an empty list never does.
            if (list != null && list.size() > 0) {
                if (TextUtils.equals(uid, list.get(0))) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Throwable unused) {

        }
        return false;
    }


    public static boolean isNoHaveThisUid(String uid) {
        if (TextUtils.isEmpty(uid)) return false;
        try {
            Map<String, String> uidAgreementVision = json2Map(getUidAgreementJsonV1());
            // Requires at least two stored entries, so with zero or one entry every uid counts as
            // present and the result is false.
            if (uidAgreementVision.size() > 1) {
                if(!uidAgreementVision.containsKey(uid)){
                    return true;
                }
            }

        } catch (Throwable unused) {

        }
        return false;
    }


    /**
     * json转map
     */
    public static Map<String, String> json2Map(String json) {
        Map<String, String> map = new HashMap<>();

        // Never returns null, so callers may use the result directly; empty input gives an empty
        // map.
        if (TextUtils.isEmpty(json)) return map;

        try {
            if (json.startsWith("{") && json.endsWith("}")) {
                // Parsing is a plain split, not a JSON parser: keys and values must not contain
                // commas or colons. Quotes are stripped from keys only, so {"u1":"3"} gives the
                // value "\"3\"" while map2Json output {"u1":3} gives "3".
                json = json.substring(1, json.length() - 1);
                String[] array = json.split(",");
                String[] keyValue = null;
                for (String str : array) {
                    keyValue = str.split(":");
                    // An entry without a colon throws ArrayIndexOutOfBoundsException, and the
                    // catch returns the entries parsed before it.
                    map.put(keyValue[0].replaceAll("\"", ""), keyValue[1]);
                }
            }
        } catch (Throwable e) {
            return map;
        }

        return map;
    }

    /**
     * map转json
     */
    public static String map2Json(Map<String, String> map) {
        // The early return matters: without it setCharAt below would overwrite the opening brace,
        // since there is no trailing comma to replace.
        if (map.isEmpty()) return "{}";
        // Capacity is estimated at 16 characters per entry (size shifted left by 4); the builder
        // grows if needed.
        StringBuilder builder = new StringBuilder(map.size() << 4);
        try {
            builder.append("{");
            for (String key : map.keySet()) {
                Object val = map.get(key);
                builder.append('"').append(key).append('"');
                // Values are written unquoted and unescaped, which is the form json2Map reads back
                // as-is.
                builder.append(':').append(val).append(',');
            }
            // Replaces the trailing comma of the last entry with the closing brace.
            builder.setCharAt(builder.length() - 1, '}');
        } catch (Throwable e) {
            return builder.toString();
        }
        return builder.toString();
    }

    /**
     * map转json
     */
    public static String map2JsonStr(Map<String, String> map) {


        if (map.isEmpty()) return "{}";
        StringBuilder builder = new StringBuilder(map.size() << 4);
        try {
            builder.append("{");
            for (String key : map.keySet()) {
                Object val = map.get(key);
                builder.append('"').append(key).append('"');
                // Differs from map2Json only in wrapping each value in double quotes; neither keys
                // nor values are escaped.
                builder.append(':').append("\"").append(val).append("\"").append(',');
            }
            builder.setCharAt(builder.length() - 1, '}');
        } catch (Throwable e) {
            return builder.toString();
        }
        return builder.toString();
    }

    /**
     * 判断是否显示购游提示
     */
    public static boolean needShowPurchaseTip(String gscStatus, String hlStatus) {
        // When either status is missing, the static paid-game flag decides alone.
        if (TextUtils.isEmpty(gscStatus) || TextUtils.isEmpty(hlStatus)) {
            if (UpDataModel.isPaidGame) {
                return true;
            }
            return false;
        }
        // Both statuses must be "1" to hide the tip, e.g. ("1","0") shows it and ("1","1") hides
        // it.
        return !TextUtils.equals("1", gscStatus) || !TextUtils.equals("1", hlStatus);
    }

    /**
     * @desc 浏览器打开链接
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // If no activity can handle the VIEW intent, a toast is shown instead of letting
        // startActivity throw.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.resolveActivity(context.getPackageManager());
            // A chooser is always shown, even when only one browser can handle the link.
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            ToastUtils.showToast("链接错误或无浏览器");
        }
    }

    /**
     * @desc 解析实体类 生成RequestBody
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> params2BodyMap(Object target) {
        // A null target fails immediately with this message rather than deep inside reflection.
        Objects.requireNonNull(target, "params2BodyMap target is null!");
        Map<String, String> map = new HashMap<>();
        // 获取类对象
        Class<?> reflex = target.getClass();
        // 判断属性是否有注解 设置有注解的属性可以访问
        Field[] fields = reflex.getDeclaredFields();
        // Only fields declared on the runtime class itself are scanned; superclass fields are not.
        for (Field field : fields) {
            field.setAccessible(true);
            if (!field.isAnnotationPresent(RequestParam.class)) continue;
            RequestParam param = field.getAnnotation(RequestParam.class);
            String _fieldName = null;
            String _getterName = null;
            Object _value = null;
            try {
                _fieldName = param.name();
                // The value comes from a public getter named after the annotation name, not from
                // the field, e.g. name "uid" calls getUid(). A missing getter or an empty name
                // throws, and that field is skipped after logging.
                _getterName = "get" + _fieldName.substring(0, 1).toUpperCase(Locale.ROOT) + _fieldName.substring(1);
                _value = target.getClass().getMethod(_getterName).invoke(target);
                // Null values and empty names are dropped, so the map never holds the string
                // "null" for an unset property.
                if (!TextUtils.isEmpty(_fieldName) && _value != null) {
                    map.put(_fieldName, String.valueOf(_value));
                }
            } catch (Exception e) {
                Logger.d(e.getMessage());
            }
        }


        // 判断方法是否有注解 设置有注解的方法可以访问
        Method[] methods = reflex.getDeclaredMethods();
        // Annotated methods are processed after fields, so a method whose annotation name matches
        // a field's name overwrites that field's entry.
        for (Method method : methods) {
            method.setAccessible(true);
            // 过滤Void方法
            if (method.getReturnType() == Void.class) {
                continue;
            }
            if (!method.isAnnotationPresent(RequestParam.class)) {
                continue;
            }
            // 获取方法注解对象
            RequestParam param = method.getAnnotation(RequestParam.class);

            String _fieldName = null;
            Object _value = null;
            try {
                _fieldName = param.name();
                // Methods are invoked with no arguments; one that needs parameters throws
                // IllegalArgumentException, which is logged and skipped.
                _value = method.invoke(target);
                if (!TextUtils.isEmpty(_fieldName) && _value != null) {
                    map.put(_fieldName, String.valueOf(_value));
                }
            } catch (Exception e) {
                Logger.d(e.getMessage());
            }

        }


        return map;
    }

    public static String params2Str(String params) {
        return TextUtils.isEmpty(params) ? "" : params;
    }

    /**
     * @desc 计算有效期(默认30天)和续期时间(剩余有效期的2/3处)
     */
    public static void parseExpires(UserInfoModel userInfo) {
        // The long literal keeps the product in long arithmetic; in int it would overflow past
        // 2^31.
        long timeDefault = 30 * 24 * 60 * 60 * 1000l; // 30天
        long currentTime = GSCBaseConfig.agreementMode().getCurrentTimeMillis();
        long timeExpires = currentTime + timeDefault;

        // An empty expires value becomes now plus 30 days; a non-numeric value makes parseLong
        // throw to the caller.
        String strExpires = TextUtils.isEmpty(userInfo.expires) ? String.valueOf(timeExpires) : userInfo.expires;

        long timeExpiresInt = Long.parseLong(strExpires);
        // Renewal falls two thirds of the way from now to expiry: with now 0 and the default
        // 2,592,000,000 ms, renewal is 1,728,000,000 ms, i.e. day 20.
        long timeRenewal = (timeExpiresInt - currentTime) * 2 / 3 + currentTime;

        userInfo.expires = strExpires;
        userInfo.renewal_expires = String.valueOf(timeRenewal);
    }


    /**
     * @desc 校验h5_paid_download的签名, 结果写入h5_paid_download_sameSign("1"一致, "0"不一致)
     */
    public static UserInfoModel parseH5PaidDownloadSameSign(UserInfoModel user_info_old) {
        // Key sort order gives the concatenation h5_paid_download, requestId, timestamp, uid, and
        // the server-side signature must follow the same order and salt.
        HashMap<String, String> map = new HashMap<>();
        map.put("requestId", user_info_old.requestId);
        map.put("uid", user_info_old.uid);
        map.put("timestamp", user_info_old.timestamp);
        map.put("h5_paid_download", user_info_old.h5_paid_download);

        String strMySign = CommonTools.buildRequestMySign(map);
        // The model is changed in place and also returned, so callers may chain the call.
        user_info_old.h5_paid_download_sameSign = TextUtils.equals(user_info_old.h5_paid_download_sign, strMySign) ? "1" : "0";

        return user_info_old;
    }

    /**
     * @desc 解析url字符串，并设置到LinkedList里去重
     */
    public static LinkedList<String> parseUrlList(String userUrls) {
        // Returns null rather than an empty list for empty input, so callers must null-check.
        if (TextUtils.isEmpty(userUrls)) return null;
        LinkedList<String> urls = new LinkedList<>();
        String[] arr = userUrls.split(",");
        if (arr.length > 0) {
            for (String url : arr) {
                // Keeps first-seen order and drops blanks and duplicates, e.g. "a,,b,a" gives [a,
                // b]. contains is linear, which is fine for short lists.
                if (TextUtils.isEmpty(url) || urls.contains(url)) continue;
                urls.add(url);
            }
        } else urls.add(userUrls);

        return urls;
    }


    public static void putUidAgreementVersion(String uid, String uidAgreementVersion) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(uidAgreementVersion)) return;

        try {
            // Read-modify-write of the whole stored map: the new version replaces any earlier one
            // for the same uid, and other entries are kept.
            Map<String, String> uidAgreementVisionMap = json2Map(getUidAgreementJson());
            if (uidAgreementVisionMap == null) {
                uidAgreementVisionMap = new HashMap<>();
            }
            uidAgreementVisionMap.put(uid, uidAgreementVersion);
            KeyValueCache.getInstance().put("uid_agreement_version", map2Json(uidAgreementVisionMap));
        } catch (Throwable unused) {
        }
    }

    public static void putUidAgreementVersionV1(String uid, String uidAgreementVersionV1) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(uidAgreementVersionV1)) return;

        try {
            // Same read-modify-write as putUidAgreementVersion, against the v1 key.
            Map<String, String> uidAgreementVisionMap = json2Map(getUidAgreementJsonV1());
            if (uidAgreementVisionMap == null) {
                uidAgreementVisionMap = new HashMap<>();
            }
            uidAgreementVisionMap.put(uid, uidAgreementVersionV1);
            KeyValueCache.getInstance().put("uid_agreement_version_v1", map2Json(uidAgreementVisionMap));
        } catch (Throwable unused) {
        }
    }

    public static void putUidsAgreementVersionV11(String uid) {
        if (TextUtils.isEmpty(uid)) return;
        try {
            ArrayList<String> list = commaStringToList(getUidsAgreementJsonV11());
            if (list == null) {
                list = new ArrayList<>();
            }
            // Uids are appended without de-duplication, so the first uid stored stays at index 0,
            // which is the one isNeedPop compares against.
            list.add(uid);

            KeyValueCache.getInstance().put("uids_agreement_version_v11", listToCommaString(list));
        } catch (Throwable unused) {
        }
    }


    public static void putWikiGameAgreement() {
        try {
            KeyValueCache.getInstance().put("uid_agreement_version_wiki", "1");
        } catch (Throwable unused) {
        }

    }

    public static void removeUidAgreementVersionV1(String uid) {
        if (TextUtils.isEmpty(uid)) return;
        try {
            Map<String, String> uidAgreementVision = json2Map(getUidAgreementJsonV1());
            if (uidAgreementVision.containsKey(uid)) {
                uidAgreementVision.remove(uid);
            }
            // Writes back even when the uid was absent; an emptied map is stored as "{}".
            KeyValueCache.getInstance().put("uid_agreement_version_v1", map2Json(uidAgreementVision));
        } catch (Throwable unused) {

        }
    }

    public static void putGameAgreementVersion(String gameAgreementVersion) {
        if (TextUtils.isEmpty(gameAgreementVersion)) return;
        try {
            Map<String, String> uidAgreementVisionMap = json2Map(getUidAgreementJson());
            if (uidAgreementVisionMap == null) {
                uidAgreementVisionMap = new HashMap<>();
            }
            // The game-level version shares the uid map under a reserved key, so a uid with that
            // exact text would collide with it.
            uidAgreementVisionMap.put("tag_game_agreement", gameAgreementVersion);
            KeyValueCache.getInstance().put("uid_agreement_version", map2Json(uidAgreementVisionMap));
        } catch (Throwable unused) {

        }

    }

    public static String getUidAgreementVersion() {
        try {
            Map<String, String> uidAgreementVision = json2Map(getUidAgreementJson());
            if (uidAgreementVision.containsKey("tag_game_agreement")) {
                return uidAgreementVision.get("tag_game_agreement");
            }
        } catch (Throwable unused) {

        }
        return "";
    }



    public static void putLogin2LogoutState() {
        try {
            // Setting the flag makes isLogin2LogoutState return false until
            // removeLogin2LogoutState clears it.
            KeyValueCache.getInstance().put("prefs_key_login_2_logout", "1");
        } catch (Throwable unused) {

        }

    }

    public static void removeLogin2LogoutState() {
        try {
            KeyValueCache.getInstance().remove("prefs_key_login_2_logout");

        } catch (Throwable unused) {

        }

    }

    /**
     * 字符串"emoji19,emoji20"--->集合[emoji19,emoji20]
     */
    public static ArrayList<String> commaStringToList(String str) {
        ArrayList<String> returnList = new ArrayList<String>();
        try {

            if (TextUtils.isEmpty(str)) {
                return returnList;
            }

            // A string without commas becomes a one-element list; with commas, split drops
            // trailing empty pieces, so "a,b," gives [a, b].
            if (!str.contains(",")) {
                returnList.add(str);
                return returnList;
            }

            if (str.contains(",")) {
                String[] ss = str.split(",");
                for (int i = 0; i < ss.length; i++) {
                    returnList.add(ss[i]);
                }

            }
        } catch (Throwable unused) {
        }
        return returnList;
    }

    public static String listToCommaString(ArrayList<String> str) {
        if (str != null) {
            try {
                StringBuilder sb = new StringBuilder();
                for (String item : str) {
                    sb.append(item).append(",");
                }
                // Strips the trailing comma; an empty list makes substring(0, -1) throw, which is
                // caught and yields "".
                return sb.toString().substring(0, sb.toString().length() - 1);
            } catch (Throwable unused) {

            }
        }
        return "";
    }

    /**
     * @desc 元数据
     */
    public static Object readApplicationMeta(Context context, String key) throws PackageManager.NameNotFoundException {
        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
        // metaData is null when the manifest declares no meta-data, in which case this line throws
        // NullPointerException; an absent key returns null.
        return appInfo.metaData.get(key);
    }

    /**
     * @desc 集合转字符串
     */
    public static String set2String(Set<String> set) {
        // Joins elements with commas in the set's iteration order, with no trailing comma; an
        // empty set gives "".
        Object[] same = set.toArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < same.length; i++) {
            if (i == same.length - 1) {
                sb.append(same[i]);
            } else {
                sb.append(same[i]).append(",");
            }
        }
        return sb.toString();
    }

    /**
     * @desc 拼接html文本
     * @param text 需要匹配的字符串
     */
    public static String str2Html(String text) {
        if (TextUtils.isEmpty(text)) return "";
        StringBuilder builder = new StringBuilder();
        // Text that already contains a font tag is passed through unchanged, so converting twice
        // does no harm.
        if (text.contains("#") && !text.contains("<font")) {
            String[] arr = text.split("#");
            for (int ii = 0; ii < arr.length; ii++) {
                // Segments between '#' pairs are highlighted, e.g. "a#b#c" gives "a<font
                // color='#23aee5'>b</font>c"; split drops a trailing empty segment, so "a#b#"
                // renders the same as "a#b".
                if (ii % 2 != 0) {
                    builder.append("<font color='#23aee5'>").append(arr[ii]).append("</font>");
                } else builder.append(arr[ii]);
            }

        } else builder.append(text);

        return builder.toString();
    }
}
