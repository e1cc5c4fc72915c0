/*
 * Holds the SDK's network and feature configuration, filled from two server JSON payloads, and
 * reorders the host lists that requests fail over through. parseConfig reads the first payload:
 * https switches, page urls, real-name flags and comma-separated host lists, whose hosts are moved
 * in front of built-in defaults. applySwitchJson reads the second payload: timeouts, retry counts,
 * tip texts, agreement urls and feature flags, spread over many small parsers that each reparse
 * the raw string and swallow their own errors. When a Context is passed, each payload is written
 * to its own private file, and loadConfigCache and loadSwitchConfigFile read those files back
 * through the same parsers. pickHost, promoteHost, moveHostsToFront and getHostAt pick a shared
 * list by a type string and read or rearrange it under the lock field.
 */
package com.obratix.android.api;

import android.content.Context;
import android.text.TextUtils;

import com.base.baseconnnect.BaseSDKConnectManager;
import com.obratix.android.buvid.PrefsStore;
import com.obratix.android.model.SdkParams;
import com.obratix.android.utils.LogUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the SDK configuration, filled from two server payloads. parseConfig covers hosts, https
 * switches and page urls, and is cached in obratix-config.ini. applySwitchJson covers timeouts,
 * tips and flags, and is cached in obratix-switch-config.ini. Many fields are static, so their
 * values are shared by every instance.
 */
public class SdkConfig {

    /**
     * 配置下发的接口地址
     */
    public static String defaultRiskVerifyUrl = "https://game.portal.example/sdk/geetest/";
    /**
     * Starts at the default and is overwritten by parseConfig from config_risk_verify_url, which
     * falls back to the default when that key is absent.
     */
    public static String riskVerifyUrl = SdkConfig.defaultRiskVerifyUrl;

    /**
     * 配置下发的充值接口地址
     */
    public static String defaultRiskVerifyPayUrl = "https://game.portal.example/sdk/gamepay";
    /**
     * Same scheme as riskVerifyUrl, fed by config_risk_verify_url_pay.
     */
    public static String riskVerifyPayUrl = SdkConfig.defaultRiskVerifyPayUrl;

    /**
     * Assigned by getInstance on its first call; later calls return this same object.
     */
    public static SdkConfig instance;

    /**
     * Both flags come from the https_error_intercept_switch object in applySwitchJson; optBoolean
     * gives false for a missing key, and a missing object leaves the old values.
     */
    public static boolean loginExtremeTest;
    public static boolean threeNoAccount;

    /**
     * Overwritten by channelConfig.version in applySwitchJson, which yields an empty string when
     * channelConfig exists without a version key.
     */
    public static String sdkVersion = "1.5.4";

    /**
     * applySwitchJson only ever assigns true here, when the channel id is listed for the game id,
     * so once set it stays set for the process.
     */
    public static boolean coverCache;

    public static boolean readCache;

    /**
     * 1 makes getFreeFlowHosts return the https list, any other value the http list;
     * parseFreeFlowHosts sets it and defaults to 1.
     */
    public static int freeFlowAndroidHttps = 1;

    /**
     * Local clock minus server clock in milliseconds, set by syncServerTime; elapsedMillis
     * subtracts it to estimate server time.
     */
    public static long serverTimeOffset;

    /**
     * Timeouts in milliseconds; applySwitchJson rewrites all four, using these same values as
     * fallbacks when a key is missing.
     */
    public static int headConnectTimeout = 1500;
    public static int headSoTimeout = 1500;
    public static int connectTimeout = 5000;
    public static int soTimeout = 5000;

    /**
     * applySwitchJson rewrites these counts from the switch object, with 1, -1 and -1 as
     * fallbacks.
     */
    public static int userinfoSwitchCount = 1;
    public static int loginSwitchNocacheCount = -1;
    public static int loginSwitchCacheCount = -1;

    /**
     * 180 * 1000 gives 180000 ms, the same number applySwitchJson uses as its fallback.
     */
    public static int configActivateIntervalTime = 180 * 1000;
    public static int configInitTimeout = 5000;
    public static int retryCountLimit = -1;

    public static int loginTimeout = 5000;
    /**
     * Filled from config_login_switch_times, where optInt gives 0 if the key is absent.
     */
    public static int loginSwitchTimes;

    /**
     * Returns false whatever the configuration holds.
     */
    public boolean isDebugMode() {
        return false;
    }

    /**
     * 1 means https for the base hosts (see isHttpsMode); parseConfig sets it from config_https
     * with fallback 0, so a payload without that key switches these hosts to http.
     */
    public int httpsMode = 1;
    /**
     * getTrackSequence returns this number as a decimal string.
     */
    public int sequenceNumber = 1;
    /**
     * For these five fields, 1 enables the feature or chooses the https list; parseConfig rewrites
     * them with the initial values as fallbacks.
     */
    public int touristRegister = 1;
    public int namePwdRegister = 0;
    public int loginAndroidHttps = 1;
    public int payAndroidHttps = 1;
    public int regAndroidHttps = 1;
    public int waterMark;//0无水印  1水印

    /**
     * parseConfig changes this only for config_realname values 0 or 1; an absent key reads as 0
     * and clears it, other numbers keep the old value.
     */
    public boolean realNameEnabled = false;

    public boolean loginRealNameEnabled = false;

    /**
     * parseConfig treats any nonzero agreement_status as true.
     */
    public boolean agreementStatus;

    /**
     * Placeholder texts; parseConfig replaces both with game_name and cp_name, or with empty
     * strings when those keys are absent.
     */
    public String gameName = "游戏名";
    public String cpName = "CP名";

    public int guestUpdateRealnameVerified = 1;

    /**
     * Starts empty because defaultLimitRequest has no elements; applySwitchJson clears it and
     * refills it from android_limit_request.
     */
    public LinkedList<String> limitRequestList = toLinkedList(defaultLimitRequest);

    public LinkedList<String> getLimitRequestList() {
        return limitRequestList;
    }

    /**
     * Seeds for httpHosts and httpsHosts, used by the "base" and "config" host types.
     */
    public static String[] defaultLoginHttpHosts = new String[] {
            "http://p.gamesite.example",
            "http://line3-sdk-center-login-sh.gameline.example",
            "http://line3-sdkcenter-login.gamecenter.example"
    };
    public static String[] defaultLoginHttpsHosts = new String[] {
            "https://p.gamesite.example",
            "https://line3-sdk-center-login-sh.gameline.example",
            "https://line3-sdkcenter-login.gamecenter.example"
    };

    // 动态登录HOST
    public static String[] defaultLoginHttpHostsAlt = new String[] {
            "http://line3-sdk-center-login-sh.gameline.example",
            "http://line3-sdkcenter-login.gamecenter.example",
            "http://p.gamesite.example"
    };

    /**
     * Same hosts as the login defaults in a different order; seeds loginHttpHosts and
     * loginHttpsHosts, used by the "login" type.
     */
    public static String[] defaultLoginHttpsHostsAlt = new String[] {
            "https://line3-sdk-center-login-sh.gameline.example",
            "https://line3-sdkcenter-login.gamecenter.example",
            "https://p.gamesite.example"
    };

    /**
     * Pay defaults; getPayHostsByProtocol chooses between the two lists by payAndroidHttps.
     */
    public static String[] defaultPayHttpHosts = new String[] {
            "http://line3-sdk-pay-sh.gameline.example",
            "http://line3-sdk-svr-pay.gameline.example",
            "http://line3-pay.gameline.example"
    };
    public static String[] defaultPayHttpsHosts = new String[] {
            "https://line3-sdk-pay-sh.gameline.example",
            "https://line3-sdk-svr-pay.gameline.example",
            "https://line3-pay.gameline.example"
    };

    /**
     * Register defaults, chosen by regAndroidHttps in getRegHostsByProtocol.
     */
    public static String[] defaultRegHttpHosts = new String[] {
            "http://p.gamesite.example",
            "http://pinterface.gameline.example"
    };

    public static String[] defaultRegHttpsHosts = new String[] {
            "https://p.gamesite.example",
            "https://pinterface.gameline.example"
    };

    /**
     * Free-flow defaults, chosen by freeFlowAndroidHttps in getFreeFlowHosts.
     */
    public static String[] defaultFreeFlowHttpHosts = new String[] {
            "http://line1-sdk-app-api.gameline.example",
            "http://line3-sdk-app-api.gameline.example"
    };

    public static String[] defaultFreeFlowHttpsHosts = new String[] {
            "https://line1-sdk-app-api.gameline.example",
            "https://line3-sdk-app-api.gameline.example"
    };


    /**
     * One list only: gameInfoc hosts have no http/https split.
     */
    public static String[] defaultGameInfocHosts = new String[] {
            "https://gameinfoc.gameline.example"
    };

    public static String[] defaultLimitRequest = new String[0];

    /**
     * toLinkedList builds a new list, so reordering or prepending to these instance lists leaves
     * the static default arrays untouched.
     */
    public LinkedList<String> httpHosts = toLinkedList(defaultLoginHttpHosts);
    public LinkedList<String> httpsHosts = toLinkedList(defaultLoginHttpsHosts);

    public LinkedList<String> loginHttpHosts = toLinkedList(defaultLoginHttpHostsAlt);
    public LinkedList<String> loginHttpsHosts = toLinkedList(defaultLoginHttpsHostsAlt);

    public LinkedList<String> payHttpHosts = toLinkedList(defaultPayHttpHosts);
    public LinkedList<String> payHttpsHosts = toLinkedList(defaultPayHttpsHosts);

    public LinkedList<String> regHttpHosts = toLinkedList(defaultRegHttpHosts);
    public LinkedList<String> regHttpsHosts = toLinkedList(defaultRegHttpsHosts);

    public LinkedList<String> freeFlowHttpHosts = toLinkedList(defaultFreeFlowHttpHosts);
    public LinkedList<String> freeFlowHttpsHosts = toLinkedList(defaultFreeFlowHttpsHosts);

    /**
     * getGameInfocHosts returns this same list whatever the protocol switches say.
     */
    public LinkedList<String> gameInfocHosts = toLinkedList(defaultGameInfocHosts);

    /**
     * Bare host names without a scheme, replaced wholesale by parseConfig from idc_pay_host,
     * idc_pay_host_sh and idc_pay_host_gz; buildRequestUrls adds the scheme.
     */
    public LinkedList<String> idcPayHostSh = new LinkedList<>();
    public LinkedList<String> idcPayHost = new LinkedList<>();
    public LinkedList<String> idcPayHostGz = new LinkedList<>();

    //手机/邮箱绑定 跳转url
    public String phoneMailBindUrl = "https://passport.portal.example/account/game/mobile/security.html#/safety";
    // 帐号安全
    public String securityUrl = "https://passport.portal.example/account/game/mobile/security.html#/";

    /**
     * The tip map is static, so every construction puts the four built-in tips back and overwrites
     * any server text loaded for those codes before.
     */
    public SdkConfig(int httpsMode) {
        this.httpsMode = httpsMode;
        Map<Integer, String> tips = minorGuardianTips;
        tips.put(500034, healthPlayBlockedTip);
        tips.put(500035, dailyPlayLimitReachedTip);
        tips.put(500037, parentalPlayTimeTip);
        tips.put(500038, dailyPlayTimeReachedTip);
    }

    public static long elapsedMillis() {
        // Example: local clock 1000, server 900 gives an offset of 100; when the local clock later
        // reads 1500, this returns 1400.
        return System.currentTimeMillis() - serverTimeOffset;
    }

    public static SdkConfig getInstance() {
        // The first call creates the object with httpsMode 1, so isHttpsMode is true until
        // parseConfig changes it.
        if (instance == null) {
            instance = new SdkConfig(1);
        }
        return instance;
    }

    public void syncServerTime(JSONObject jsonObject) {
        // Expects the server time in milliseconds under timestamp; if the key is missing or not a
        // number, the error is logged and the previous offset stays.
        try {
            long serverMillis = jsonObject.getLong("timestamp");
            serverTimeOffset = System.currentTimeMillis() - serverMillis;
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    // 按配置列表中的顺序重排 index 之后（远端列表时不含最后一个）的 host，返回 index 处的 host
    public String pickHost(LinkedList<String> hostList, int index, String type,
                           boolean hostListIsRemote) {
        // hostList is the caller's own list and is reordered in place. The window runs from index
        // to the end, or from index + 1 when index > 0 and hostListIsRemote, so the host at index
        // then stays put. Hosts in the window are rewritten in the order they have in the
        // configured list. Example: source [A,B,C,D], hostList [D,C,B,A], index 1, not remote
        // gives [D,A,B,C] and returns A; remote gives [D,C,A,B] and returns C.
        synchronized (lock) {
            LinkedList<String> sourceHostList;
            LinkedList<String> tempHostList;
            int i = -1;
            // An unknown type leaves i at -1 and falls through to the default branch, the base
            // list chosen by httpsMode.
            switch (type) {
                case "login":
                    i = 0;
                    break;
                case "gameInfoc":
                    i = 1;
                    break;
                case "pay":
                    i = 2;
                    break;
                case "sdk_app_api":
                    i = 3;
                    break;
                case "reg_tour":
                    i = 4;
                    break;
                case "config":
                    i = 5;
                    break;
                case "base":
                    i = 6;
                    break;
                default:
            }
            switch (i) {
                case 0:
                    sourceHostList = getLoginHostsBySwitch();
                    break;
                case 1:
                    sourceHostList = getGameInfocHosts();
                    break;
                case 2:
                    sourceHostList = getPayHostsByProtocol();
                    break;
                case 3:
                    sourceHostList = getFreeFlowHosts();
                    break;
                case 4:
                    sourceHostList = getRegHostsByProtocol();
                    break;
                case 5:
                    // For "config" the source is a new combined list (https hosts, then http
                    // hosts), so it is only read here.
                    sourceHostList = getCombinedLoginHosts();
                    break;
                case 6:
                    sourceHostList = getHostsByProtocol();
                    break;
                default:
                    sourceHostList = getHostsByProtocol();
            }
            tempHostList = hostList;
            int skipedHostCount = index;
            int listSize = tempHostList.size();
            int hostPickCount = listSize - skipedHostCount;
            // This one decrement moves the window start from index to index + 1; see the example
            // above.
            if (skipedHostCount != 0 && hostListIsRemote) {
                hostPickCount--;
            }

            // A window with fewer than two hosts has nothing to sort. index must still be inside
            // hostList, or get throws.
            if (hostPickCount < 2) {
                return tempHostList.get(index);
            }

            int[] indexes = new int[hostPickCount];
            int start = tempHostList.size() - hostPickCount;
            int end = tempHostList.size();
            // Records each window host's position in the configured list; one host not found there
            // aborts the reorder and leaves hostList as it is.
            for (int i1 = start; i1 < end; i1++) {
                String host = tempHostList.get(i1);
                indexes[i1 - start] = sourceHostList.indexOf(host);
                if (indexes[i1 - start] == -1) {
                    return tempHostList.get(index);
                }
            }
            // Sorted positions put the window hosts in configured order. A host repeated in the
            // window is written twice.
            Arrays.sort(indexes);
            for (int i1 = start; i1 < end; i1++) {
                // The insert at i1 followed by the removal at i1 + 1 replaces the element at i1 in
                // place, so the list size never changes.
                tempHostList.add(i1, sourceHostList.get(indexes[i1 - start]));
                tempHostList.remove(i1 + 1);
            }

            return tempHostList.get(index);
        }
    }

    // 按 orderList 的顺序重排 hostList；orderList 中有不在 hostList 里的 host 时不做处理
    public final void reorderHosts(LinkedList<String> hostList, LinkedList<String> orderList) {
        // Both lists must be non-null and orderList non-empty, and every host of orderList must
        // already be in hostList, or nothing changes.
        if (orderList == null || orderList.size() == 0) {
            return;
        }
        if (hostList == null) {
            return;
        }
        for (String s : orderList) {
            if (!hostList.contains(s)) {
                return;
            }
        }

        int listSize = hostList.size();
        int orderSize = orderList.size();

        // Equal sizes with all hosts present means orderList already holds the full new order, so
        // the contents are simply swapped.
        if (orderSize == listSize) {
            hostList.clear();
            hostList.addAll(orderList);
            return;
        }

        // Single host: inserting at 0 shifts its old slot by one, hence the removal at index + 1.
        // Example: [A,B,C] with C gives [C,A,B].
        if (orderSize == 1) {
            String targetHost = orderList.get(0);
            int index = hostList.indexOf(targetHost);
            hostList.add(0, targetHost);
            hostList.remove(index + 1);
            return;
        }

        // The slots that hold hosts of orderList keep their places but are filled in orderList
        // order. Example: hostList [A,B,C,D], orderList [C,A] turns slots 0 and 2 into C and A,
        // giving [C,B,A,D].
        int orderIndex = 0;
        for (int i = 0; i < listSize; i++) {
            String temp = hostList.get(i);
            if (orderList.contains(temp) && orderIndex < orderSize) {
                hostList.add(i, orderList.get(orderIndex));
                hostList.remove(i + 1);
                orderIndex++;
            }
        }
    }

    // 获取独享组+通用组的理想host以及线路
    public LinkedList<String> buildRequestUrls(String lastHost) {

        // Takes a bare host name. An empty one gives an empty list.
        LinkedList<String> selfUrlList = new LinkedList<>();
        synchronized (lock) {
            if (TextUtils.isEmpty(lastHost)) {
                return selfUrlList;
            }

            if (idcPayHost.contains(lastHost)) {
                selfUrlList = idcPayHost;
            } else if (idcPayHostSh.contains(lastHost)) {
                selfUrlList = idcPayHostSh;
            } else if (idcPayHostGz.contains(lastHost)) {
                selfUrlList = idcPayHostGz;
            } else {
                // A host in no group yields only itself, with the scheme added.
                selfUrlList.add(lastHost);
            }

            LinkedList<String> resultList = new LinkedList<>();
            // The scheme follows payAndroidHttps. The group lists are only read, so the result is
            // always a new list.
            String protocol = payAndroidHttps == 1 ? "https://" : "http://";
            for (String s : selfUrlList) {
                resultList.add(protocol + s);
            }
            return resultList;
        }
    }

    public void setSequenceNumber(int number) {
        this.sequenceNumber = number;
    }

    public void setHttpHosts(LinkedList<String> hosts) {
        this.httpHosts = hosts;
    }

    public LinkedList<String> getCombinedLoginHosts() {
        // Returns a new list each call, https hosts first, then http hosts; null or empty sources
        // are skipped.
        LinkedList<String> combined = new LinkedList<>();
        if (this.httpsHosts != null && this.httpsHosts.size() > 0) {
            combined.addAll(httpsHosts);
        }
        if (this.httpHosts != null && this.httpHosts.size() > 0) {
            combined.addAll(httpHosts);
        }
        return combined;
    }

    public LinkedList<String> getLoginHostsBySwitch() {
        // Returns the live field list, not a copy; use copyHosts for a snapshot taken under the
        // lock.
        return loginAndroidHttps == 1 ? loginHttpsHosts : loginHttpHosts;
    }

    public LinkedList<String> getHostsByProtocol() {
        return isHttpsMode() ? httpsHosts : httpHosts;
    }

    public LinkedList<String> getPayHostsByProtocol() {
        return payAndroidHttps == 1 ? payHttpsHosts : payHttpHosts;
    }

    public LinkedList<String> getRegHostsByProtocol() {
        return regAndroidHttps == 1 ? regHttpsHosts : regHttpHosts;
    }

    /**
     * 免流协议
     */
    public LinkedList<String> getFreeFlowHosts() {
        // The same live-list rule holds for every protocol getter in this group.
        return freeFlowAndroidHttps == 1 ? freeFlowHttpsHosts : freeFlowHttpHosts;
    }

    public LinkedList<String> getGameInfocHosts() {
        return gameInfocHosts;
    }

    public boolean isHttpsMode() {
        return httpsMode == 1;
    }

    public String getCommonTip() {
        return commonTip;
    }

    public String getPhoneMailBindUrl() {
        return phoneMailBindUrl;
    }

    public String getSecurityUrl() {
        return securityUrl;
    }

    public int getGuestUpdateRealnameVerified() {
        return guestUpdateRealnameVerified;
    }

    public String getParentalMinorGuardianCommonTip() {
        return parentalMinorGuardianCommonTip;
    }

    public String getParentalQuotaText() {
        return parentalQuotaText;
    }

    public String getPublicSecurityFirstTxt() {
        return publicSecurityFirstTxt;
    }

    public String getPublicSecuritySecondTxt() {
        return publicSecuritySecondTxt;
    }

    public int getRetryCountLimit() {
        return retryCountLimit;
    }

    public LinkedList<String> getDataReportUids() {
        return dataReportUids;
    }

    public String getRiskVerifyUrl() {
        return riskVerifyUrl;
    }

    public String getRiskVerifyPayUrl() {
        return riskVerifyPayUrl;
    }

    public boolean isCoverCache() {
        return coverCache;
    }

    public boolean isReadCache() {
        return readCache;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getAuthContent() {
        // An empty server value is replaced by the default, and the default is stored back into
        // the field.
        if (TextUtils.isEmpty(authContent)) {
            authContent = defaultAuthContent;
        }
        return authContent;
    }

    public boolean isAppleLoginEnabled() {
        // Only the value 1 enables the feature; parseConfig defaults it to 0.
        return 1 == appleLoginSwitch;
    }

    public String getAppleTouristTxt() {
        return appleTouristTxt;
    }

    public static void checkConfigType(String type) {
        TextUtils.equals("config", type);
    }

    // The names BaseApiRequest, ApiFailoverState and NetSpeedTester call these members by.
    public static void checkConfigKey(String type) {
        checkConfigType(type);
    }

    public static long getCurrentTime() {
        // Same value as elapsedMillis.
        return elapsedMillis();
    }

    public LinkedList<String> getDisabledApis() {
        // Returns the live limitRequestList, which applySwitchJson clears and refills in place.
        return getLimitRequestList();
    }

    public void prioritizeHost(LinkedList<String> userList, String targetHost, String type) {
        promoteHost(userList, targetHost, type);
    }

    public void parseConfig(JSONObject jsonObject) {
        // Without a Context the payload is parsed but not written to the cache file.
        parseConfig(jsonObject, null);
    }

    public void parseConfig(JSONObject jsonObject, Context context) {
        // Later keys overwrite fields one by one, and nothing rolls back if a value is odd; host
        // lists are merged, not replaced.
        setHttpsMode(jsonObject.optInt("config_https", 0));

        // optString gives an empty string for a missing key, so these are never null. An empty
        // string splits into one empty piece, which toLinkedList drops, so the defaults stay.
        String httpList = jsonObject.optString("http_list");
        String httpsList = jsonObject.optString("https_list");

        waterMark = jsonObject.optInt("config_waterMark", 0);
        int dns = jsonObject.optInt("config_dns", 1);

        //是否实名认证
        int realName = jsonObject.optInt("config_realname");
        if (realName == 0) {
            realNameEnabled = false;
        } else if (realName == 1) {
            realNameEnabled = true;
        }

        //是否登录实名认证
        int loginRealName = jsonObject.optInt("config_login_realname");
        if (loginRealName == 0) {
            loginRealNameEnabled = false;
        } else if (loginRealName == 1) {
            loginRealNameEnabled = true;
        }

        int agreementStatus = jsonObject.optInt("agreement_status");
        if (agreementStatus == 0) {
            this.agreementStatus = false;
        } else {
            this.agreementStatus = true;
        }

        //游戏名
        gameName = jsonObject.optString("game_name");
        cpName = jsonObject.optString("cp_name");

        touristRegister = jsonObject.optInt("config_tourist_register", 1);
        namePwdRegister = jsonObject.optInt("config_namepwd_register", 0);
        loginAndroidHttps = jsonObject.optInt("config_login_android_https", 1);
        payAndroidHttps = jsonObject.optInt("config_pay_android_https", 1);
        regAndroidHttps = jsonObject.optInt("config_reg_android_https", 1);

        // The fallbacks repeat the initial values of these two fields, so a payload without the
        // keys restores them.
        phoneMailBindUrl = jsonObject.optString("account_phone_mail_bind", "https://passport.portal.example/account/game/mobile/security.html#/safety");
        securityUrl = jsonObject.optString("account_security", "https://passport.portal.example/account/game/mobile/security.html#/");

        riskVerifyUrl = jsonObject.optString("config_risk_verify_url", defaultRiskVerifyUrl);
        riskVerifyPayUrl = jsonObject.optString("config_risk_verify_url_pay", defaultRiskVerifyPayUrl);
        geetestUrl = jsonObject.optString("config_geetest_url", defaultGeetestUrl);//极验地址
        imgUrl = jsonObject.optString("config_img_url", "https://api.portal.example/x/recaptcha/img");

        if (httpList != null) {
            // Example: httpHosts [X,Y,Z] with http_list "Z,W" becomes [Z,W,X,Y]; server hosts lead
            // in their given order and defaults follow.
            LinkedList<String> list = toLinkedList(httpList.split(","));
            if (list != null && list.size() > 0) {
                prependHosts(list, httpHosts);
            }
        }
        if (httpsList != null) {
            LinkedList<String> list = toLinkedList(httpsList.split(","));
            if (list != null && list.size() > 0) {
                prependHosts(list, httpsHosts);
            }
        }

        // 动态域名
        String loginHttpList = jsonObject.optString("config_login_http");
        String loginHttpsList = jsonObject.optString("config_login_https");
        // The remaining lists use the same prepend merge and ignore an empty or absent key.
        if (!TextUtils.isEmpty(loginHttpList)) {
            LinkedList<String> list = toLinkedList(loginHttpList.split(","));
            if (list != null && list.size() > 0) {
                prependHosts(list, loginHttpHosts);
            }
        }
        if (!TextUtils.isEmpty(loginHttpsList)) {
            LinkedList<String> list = toLinkedList(loginHttpsList.split(","));
            if (list != null && list.size() > 0) {
                prependHosts(list, loginHttpsHosts);
            }
        }

        String gameInfocList = jsonObject.optString("config_gameinfoc");
        if (!TextUtils.isEmpty(gameInfocList)) {
            LinkedList<String> list = toLinkedList(gameInfocList.split(","));
            if (list != null && list.size() > 0) {
                prependHosts(list, gameInfocHosts);
            }
        }

        String payHttpList = jsonObject.optString("config_pay_http");
        String payHttpsList = jsonObject.optString("config_pay_https");
        if (!TextUtils.isEmpty(payHttpList)) {
            LinkedList<String> list = toLinkedList(payHttpList.split(","));
            if (list != null && list.size() > 0) {
                prependHosts(list, payHttpHosts);
            }
        }
        if (!TextUtils.isEmpty(payHttpsList)) {
            LinkedList<String> list = toLinkedList(payHttpsList.split(","));
            if (list != null && list.size() > 0) {
                prependHosts(list, payHttpsHosts);
            }
        }

        String regHttpList = jsonObject.optString("config_reg_http_list");
        String regHttpsList = jsonObject.optString("config_reg_https_list");
        if (!TextUtils.isEmpty(regHttpList)) {
            LinkedList<String> list = toLinkedList(regHttpList.split(","));
            if (list != null && list.size() > 0) {
                prependHosts(list, regHttpHosts);
            }
        }
        if (!TextUtils.isEmpty(regHttpsList)) {
            LinkedList<String> list = toLinkedList(regHttpsList.split(","));
            if (list != null && list.size() > 0) {
                prependHosts(list, regHttpsHosts);
            }
        }

        // Given an empty auth_content, getAuthContent falls back to the default when it is read.
        authContent = jsonObject.optString("auth_content", defaultAuthContent);

        appleLoginSwitch = jsonObject.optInt("config_apple_login_switch", 0);

        effectiveAgreementVersion = jsonObject.optString("effective_agreement_version", defaultAgreementVersion);

        cooperationMode = jsonObject.optString("cooperation_mode", defaultCooperationMode);

        jsonObject.optString("agreement_mode", defaultAgreementMode);

        String idcPayHost = jsonObject.optString("idc_pay_host");
        String idcPayHostSh = jsonObject.optString("idc_pay_host_sh");
        String idcPayHostGz = jsonObject.optString("idc_pay_host_gz");

        // Unlike the other host lists these are replaced, not merged; an absent key leaves an
        // empty group.
        this.idcPayHost = splitHosts(idcPayHost);
        this.idcPayHostSh = splitHosts(idcPayHostSh);
        this.idcPayHostGz = splitHosts(idcPayHostGz);


        // Stores the whole payload text so that loadConfigCache can replay it on a later start.
        if (context != null) {
            saveConfigFile(context, jsonObject.toString());
        }
    }

    public final LinkedList<String> splitHosts(String hosts) {
        // Example: "a,,b" gives [a,b]; an empty or null input gives an empty list.
        LinkedList<String> resultList = new LinkedList<>();
        if (!TextUtils.isEmpty(hosts)) {
            String[] hostArray = hosts.split(",");
            return toLinkedList(hostArray);
        }
        return resultList;
    }

    public final void prependHosts(LinkedList<String> urls, LinkedList<String> h) {
        // Walks urls from the end and inserts each at index 0, so the final front order matches
        // urls. A host already present is removed first, so no duplicates arise. Example: h [X,Y],
        // urls [Y,Z] gives [Y,Z,X].
        if (urls == null || urls.size() <= 0) {
            return;
        }
        for (int i = urls.size() - 1; i >= 0; i--) {
            String url = urls.get(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // The lock is taken per host, so a reader holding it can see a half-merged list
            // between two insertions.
            synchronized (lock) {
                if (h.contains(url)) {
                    h.remove(url);
                }
                h.add(0, url);
            }
        }
    }

    public static LinkedList<String> toLinkedList(String[] array) {
        // Always a new list; null or empty input yields an empty one, and null or empty elements
        // are dropped.
        LinkedList<String> list = new LinkedList<>();
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                String s = array[i];
                if (s != null && s.length() > 0) {
                    list.add(array[i]);
                }
            }
        }
        return list;
    }


    public void saveConfigFile(Context context, String config) {
        FileOutputStream fileOutputStream = null;
        try {
            // MODE_PRIVATE replaces the previous file's contents.
            fileOutputStream = context.openFileOutput("obratix-config.ini", Context.MODE_PRIVATE);
            fileOutputStream.write(config.getBytes("UTF-8"));
            fileOutputStream.close();
        } catch (FileNotFoundException ignore) {
        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    /**
     * Lines are joined without separators, which keeps valid JSON valid. A missing file is
     * silently ignored, and a bad file is logged and leaves the fields as they are.
     */
    public void loadConfigCache(Context context) {
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            fileInputStream = context.openFileInput("obratix-config.ini");
            inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            fileInputStream.close();
            String content = sb.toString();
            JSONObject jsonObject = new JSONObject(content);
            // Passing the context makes parseConfig write the same text back to the file.
            parseConfig(jsonObject, context);
        } catch (FileNotFoundException ignore) {

        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    public void applySwitchJson(String json, Context c) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            // getJSONObject throws when switch is missing, which skips the timeouts, the limit
            // list and the captcha read, but the later blocks still run.
            JSONObject switchObject = jsonObject.getJSONObject("switch");

            headConnectTimeout = switchObject.optInt("android_head_connect_timeout", 1500);
            headSoTimeout = switchObject.optInt("android_head_so_timeout", 1500);
            connectTimeout = switchObject.optInt("android_connect_timeout", 5000);
            soTimeout = switchObject.optInt("android_so_timeout", 5000);
            guestUpdateRealnameVerified = switchObject.optInt("guest_update_realname_verified",1);

            userinfoSwitchCount = switchObject.optInt("userinfo_switch_count", 1);
            loginSwitchCacheCount = switchObject.optInt("login_switch_cache_count", -1);
            loginSwitchNocacheCount = switchObject.optInt("login_switch_nocache_count", -1);

            JSONArray jsonArray = switchObject.optJSONArray("android_limit_request");
            // Cleared before filling, so a missing array leaves the list empty instead of keeping
            // older entries.
            limitRequestList.clear();
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                String temp = jsonArray.optString(i);
                if (TextUtils.isEmpty(temp)) {
                    continue;
                }
                limitRequestList.add(temp);
            }
            configInitTimeout = switchObject.optInt("config_init_timeout", 5000);
            configActivateIntervalTime = switchObject.optInt("config_activate_interval_time", 180000);

            loginTimeout = switchObject.optInt("config_login_timeout", 5000);
            loginSwitchTimes = switchObject.optInt("config_login_switch_times");

            // A missing captcha object only ends this first block, since everything before it is
            // already assigned.
            JSONObject captcha = jsonObject.getJSONObject("captcha");
            if (captcha != null) {
                int open = captcha.optInt("android_skip_once_enable");
                String url = captcha.optString("captcha_url");
            }

        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
        try {
            // jsonObject is null here only if the first parse failed; the parse is then retried,
            // throws again and is caught, so each section fails on its own.
            if (jsonObject == null) {
                jsonObject = new JSONObject(json);
            }
            // A missing object keeps the previous flag values.
            JSONObject httpsErrorInterceptSwitchObject = jsonObject.getJSONObject("https_error_intercept_switch");
            loginExtremeTest = httpsErrorInterceptSwitchObject.optBoolean("login_extreme_test");
            threeNoAccount = httpsErrorInterceptSwitchObject.optBoolean("three_no_account");
        } catch (Throwable e) {
            LogUtils.printThrowableStackTrace(e, true);
        }

        try {
            if (jsonObject == null) {
                jsonObject = new JSONObject(json);
            }
            JSONArray jsonArray = jsonObject.optJSONArray("relative_apps");
            if (jsonArray == null || jsonArray.toString().equals("[]") || TextUtils.isEmpty(jsonArray.toString())) {
            } else {
                String relativeAppString = jsonArray.toString();
            }
        } catch (Throwable e) {
            LogUtils.printThrowableStackTrace(e, true);
        }

        try {
            if (jsonObject == null) {
                jsonObject = new JSONObject(json);
            }
            JSONObject channelConfig = jsonObject.getJSONObject("channelConfig");
            if (channelConfig != null) {
                readCache = channelConfig.optBoolean("readCache");
                sdkVersion = channelConfig.optString("version");
                // readCache and sdkVersion are assigned before this call, so a missing coverCache
                // object still leaves them updated.
                JSONObject cover = channelConfig.getJSONObject("coverCache");
                // The array is looked up by the game id as a string key and is searched for the
                // current channel id.
                JSONArray cacheArray = cover.optJSONArray(String.valueOf(SdkParams.gameId));

                for (int i = 0; cacheArray != null && i < cacheArray.length(); i++) {
                    if (TextUtils.equals(cacheArray.optString(i), SdkParams.channelId)) {
                        coverCache = true;
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }

        ObraTixExceptionCode.initCDNCodeMap(json);

        // Each of these parsers reparses the raw string and catches its own errors, so one bad
        // section cannot stop the others.
        parseMinorGuardian(json);

        parseDisableExitGame(json);

        parseH5wePayDelay(json);

        parseParentalQuota(json);

        // 协议各页面地址
        try{
            if (jsonObject == null) {
                jsonObject = new JSONObject(json);
            }

            // optJSONObject returns null when the object is absent, so every url keeps its current
            // value.
            JSONObject userAgreementPrivate = jsonObject.optJSONObject("user_agreement_and_privacy_policy");
            if (userAgreementPrivate!=null) {

                //用户协议
                userAgreementUrl = userAgreementPrivate.optString("user_agreement_url", defaultUserAgreementUrl);

                //隐私政策
                privacyPolicyUrl = userAgreementPrivate.optString("privacy_policy_url", SdkConfig.privacyPolicyUrl);

                //游戏服务使用许可协议地址
                biliLicenceUrl = userAgreementPrivate.optString("bili_licence_url", defaultBiliLicenceUrl);

                //游戏隐私政策协议地址
                biliPrivacyUrl = userAgreementPrivate.optString("bili_privacy_url", defaultBiliPrivacyUrl);

                //SDK用户协议地址
                biliSdkyhxyUrl = userAgreementPrivate.optString("bili_sdkyhxy_url", defaultBiliSdkyhxyUrl);

                //实名认证地址
                realNameUrl = userAgreementPrivate.optString("real_name_url", defaultRealNameUrl);
            }
        }catch (Throwable e) {
            LogUtils.printThrowableStackTrace(e, true);
        }

        // 数据上报uid列表
        try {
            if (jsonObject == null) {
                jsonObject = new JSONObject(json);
            }
            // Cleared first, so an absent or empty array leaves no uids; each element is stored
            // via toString, so a number 42 becomes "42".
            dataReportUids.clear();
            JSONArray jsonArray = jsonObject.optJSONArray("data_report_uids");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    dataReportUids.add(jsonArray.opt(i).toString());
                }
            }
        } catch (Throwable e) {
            LogUtils.printThrowableStackTrace(e, true);
        }

        parseQueryOrderDelay(json);

        parseOaidActivateDelay(json);

        parseSwitchFlags(json);

        parsePublicSecurityFirst(json);

        parsePublicSecuritySecond(json);

        parseAppleTouristTxt(json);

        // loadSwitchConfigFile passes null, so replaying the cache neither rewrites the file nor
        // forwards the payload to setTrackConfig.
        if (c != null) {
            this.saveSwitchConfigFile(c, json);
        }
        if (c != null) {
            try {
                // Any exception from the connection manager is swallowed, so the configuration
                // already applied stays in effect.
                BaseSDKConnectManager.getInstance().setTrackConfig(c, json);
            } catch (Exception e) {

            }
        }
    }

    public void parseFreeFlowHosts(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            // The lists live under a data object; without it the method logs and changes nothing,
            // not even the https switch.
            JSONObject data = new JSONObject(json).getJSONObject("data");
            freeFlowAndroidHttps = data.optInt("free_flow_android_https", 1);
            String httpList = data.optString("free_flow_http_list");
            String httpsList = data.optString("free_flow_https_list");
            if (!TextUtils.isEmpty(httpList)) {
                LinkedList<String> list = toLinkedList(httpList.split(","));
                if (list != null && list.size() > 0) {
                    prependHosts(list, freeFlowHttpHosts);
                }
            }
            if (!TextUtils.isEmpty(httpsList)) {
                LinkedList<String> list = toLinkedList(httpsList.split(","));
                if (list != null && list.size() > 0) {
                    prependHosts(list, freeFlowHttpsHosts);
                }
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    public void parseDisableExitGame(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.optJSONArray("disable_exit_gameid_android");
            // An absent or empty array keeps the ids stored before; only a non-empty array
            // replaces them.
            if (jsonArray == null || jsonArray.toString().equals("[]") || TextUtils.isEmpty(jsonArray.toString())) {
            } else {
                disableExitGameIds = jsonArray.toString();
            }
        } catch (Throwable e) {
            LogUtils.printThrowableStackTrace(e, true);
        }
    }

    /**
     * Holds the JSON text of the array, parsed again by isExitDisabledForGame on each call.
     */
    public String disableExitGameIds = "";

    public boolean isExitDisabledForGame() {
        try{
            if (TextUtils.isEmpty(disableExitGameIds)) {
                return false;
            }
            // Each element is cast to String and compared with the game id; a non-string element
            // such as a number throws, lands in the catch, and the method returns false.
            JSONArray jsonArray = new JSONArray(disableExitGameIds);
            for (int i = 0; i < jsonArray.length(); i++) {
                Object each = jsonArray.get(i);
                if (TextUtils.equals((String)each, SdkParams.gameId)) {
                    return true;
                }
            }
        }catch (Throwable e){
            LogUtils.printThrowableStackTrace(e);
        }
        return false;
    }

    public String loadRedirectUrl(Context c) {
        try {
            // Any failure keeps the value already in the field, an empty string at first.
            this.redirectUrl = (String) PrefsStore.getPref(c, "redirect_url", "");
        } catch (Throwable e) {
        }
        return this.redirectUrl;
    }

    public void saveRedirectUrl(Context c, String url) {
        try {
            // Only writes the preference; redirectUrl itself changes on the next loadRedirectUrl
            // call.
            PrefsStore.putPref(c, "redirect_url", url);
        } catch (Throwable e) {
        }
    }

    public void loadSwitchConfigFile(Context c) {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            fis = c.openFileInput("obratix-switch-config.ini");
            isr = new InputStreamReader(fis, "UTF-8");
            reader = new BufferedReader(isr);
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            fis.close();
            String content = sb.toString();
            JSONObject jsonObject = new JSONObject(content);
            // The cached text goes through JSONObject first, so switchConfig holds a re-serialised
            // form, not the raw file bytes.
            this.switchConfig = jsonObject.toString();
            // A null Context means the switch settings are applied without writing the file again.
            this.applySwitchJson(this.switchConfig, null);
        } catch (FileNotFoundException ignore) {
        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
        } catch (JSONException e2) {
            LogUtils.printExceptionStackTrace(e2);
        }
    }

    public void saveSwitchConfigFile(Context c, String content) {
        // An empty payload would make a useless cache file, so nothing is written.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = c.openFileOutput("obratix-switch-config.ini", Context.MODE_PRIVATE);
            fos.write(content.getBytes("UTF-8"));
            fos.close();
        } catch (FileNotFoundException ignore) {
        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    public String getSwitchConfig() {
        // Set only by loadSwitchConfigFile, so it is null until the cache file has been read
        // successfully.
        return this.switchConfig;
    }

    public String switchConfig;

    public void parseSwitchFlags(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject switchObject = new JSONObject(json).optJSONObject("switch");
            if (switchObject != null) {
                // Passing the current value as fallback keeps newSsoLoginSwitch when the key is
                // absent, while the three other flags reset to 0.
                newSsoLoginSwitch = switchObject.optInt("useNewSSOLogin", newSsoLoginSwitch);
                oaidSwitchNew371 = switchObject.optInt("oaid_switch_new_371", 0);
                fingerprintSwitch371 = switchObject.optInt("fingerprint_switch_371", 0);
                loadingCloseSwitch = switchObject.optInt("loading_close_switch", 0);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 1 turns the option on for isLoadingCloseSwitchOn; parseSwitchFlags writes it.
     */
    public int loadingCloseSwitch = 0;
    public static int newSsoLoginSwitch = 0;

    /**
     * Maps an integer code to a tip text. The constructor and the error path of parseMinorGuardian
     * fill the four built-in codes, and server entries are added on top without removing others.
     */
    public static final Map<Integer, String> minorGuardianTips = new HashMap<>();

    public static String parentalMinorGuardianTipDefault = "共筑绿色健康游戏环境，感谢您的理解与支持。如有疑问可致电成长守护热线：400-000-0000";

    public static String parentalMinorGuardianCommonTip = parentalMinorGuardianTipDefault;

    public static String parentalQuotaTipDefault = "已达到家长给您设置的支付额度，暂时无法为您提供支付服务，如有疑问可致电守护热线：400-000-0000<br/><br/>共筑绿色健康游戏环境，感谢您的理解与支持";

    public static String parentalQuotaText = parentalQuotaTipDefault;

    public static String parentalPlayTimeTip = "根据家长给您设置的每日可玩时间段，<font color='#23aee5'>您暂时无法进行游戏</font>，与父母的亲情时间比独自游戏更重要哦";
    public static String dailyPlayTimeReachedTip = "根据家长给您设置的每日可玩时长，<font color='#23aee5'>您今日已无法继续游戏</font>，与父母的亲情时间比独自游戏更重要哦";

    public static String healthPlayBlockedTip = "【健康系统】根据云帆游戏健康系统规则，<font color='#23aee5'>您在%1%无法进行游戏</font>";
    public static String dailyPlayLimitReachedTip = "【健康系统】您今日累计游戏时间已超过%1%，根据云帆游戏健康系统规则，<font color='#23aee5'>今日已无法继续游戏</font>";

    public static String defaultCommonTip = "请合理安排游戏时间，享受健康生活<br/>具体规则详见官网公告";
    public static String commonTip = defaultCommonTip;

    public boolean isLoadingCloseSwitchOn() {
        return loadingCloseSwitch == 1;
    }

    public boolean isNewSsoLoginSwitchOn() {
        return newSsoLoginSwitch == 1;
    }

    public void parseMinorGuardian(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);

            JSONObject minorGuardian = jsonObject.getJSONObject("minor_guardian");
            String tip;
            Iterator keys = minorGuardian.keys();
            while (keys.hasNext()) {
                // Keys must be decimal integers. A non-numeric key throws in valueOf, and the
                // catch re-puts the four defaults while entries added before the failure remain.
                String key = (String) keys.next();
                tip = minorGuardian.optString(key);
                Integer tipcode = Integer.valueOf(key);
                minorGuardianTips.put(tipcode, tip);
            }

        } catch (Throwable e) {
            // Also runs when minor_guardian is missing, so the four built-in tips are restored.
            minorGuardianTips.put(500034, healthPlayBlockedTip);
            minorGuardianTips.put(500035, dailyPlayLimitReachedTip);
            minorGuardianTips.put(500037, parentalPlayTimeTip);
            minorGuardianTips.put(500038, dailyPlayTimeReachedTip);
            LogUtils.printThrowableStackTrace(e);
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing object keeps both current tips; a missing key inside it reverts that tip
            // to its default.
            JSONObject tip = jsonObject.getJSONObject("minor_guardian_common_tip");
            commonTip = tip.optString("common_tip", defaultCommonTip);
            parentalMinorGuardianCommonTip = tip.optString("parental_minor_guardian_common_tip", parentalMinorGuardianTipDefault);
        } catch (Throwable e) {
            LogUtils.printThrowableStackTrace(e);
        }

    }

    public void parseParentalQuota(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            // An absent key restores the default quota text instead of keeping the last server
            // value.
            parentalQuotaText = new JSONObject(json).optString("parental_guardianship_quota_android",
                    parentalQuotaTipDefault);
        } catch (Throwable e) {
            LogUtils.printThrowableStackTrace(e, true);
        }
    }

    public int getLoginSwitchTimes() {
        return loginSwitchTimes;
    }

    public void parseQueryOrderDelay(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The nested object is optional; absent object or key keeps the current delay, 2000 ms
            // by default.
            JSONObject h5wePayObject = jsonObject.optJSONObject("queryorder_delaymillis_android");
            if (h5wePayObject != null) {
                queryOrderDelayMillis = h5wePayObject.optInt("query_order_delay_millis", queryOrderDelayMillis);
            }
        } catch (Throwable e) {
            LogUtils.printThrowableStackTrace(e);
        }
    }

    public void parseOaidActivateDelay(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject oaidActivateObject = jsonObject.optJSONObject("oaid_activate_delay_millis_android");
            if (oaidActivateObject != null) {
                // Same scheme: the current value, 100 ms at first, is the fallback.
                oaidActivateDelayMillis = oaidActivateObject.optInt("oaid_activate_delay_millis",
                        oaidActivateDelayMillis);
            }
        } catch (Throwable e) {
            LogUtils.printThrowableStackTrace(e);
        }
    }

    public void parsePublicSecurityFirst(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject pubsecObject = jsonObject.optJSONObject("android_default_content");
            if (pubsecObject != null) {
                // Inside an existing android_default_content object a missing key resets to the
                // default; a missing object keeps the current text. Errors are ignored without
                // logging.
                publicSecurityFirstTxt = pubsecObject.optString("public_security_first_txt",
                        defaultPublicSecurityFirstTxt);
            }
        } catch (Throwable e) {
        }
    }

    public void parsePublicSecuritySecond(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject pubsecObject = jsonObject.optJSONObject("android_default_content");
            if (pubsecObject != null) {
                // Same rules as the first text, with publicSecuritySecondTxt2 as the default.
                publicSecuritySecondTxt = pubsecObject.optString("public_security_second_txt",
                        publicSecuritySecondTxt2);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Milliseconds; static, so every instance reads and writes one value.
     */
    public static int queryOrderDelayMillis = 2000;

    public int getQueryOrderDelayMillis() {
        return queryOrderDelayMillis;
    }

    public static int oaidActivateDelayMillis = 100;

    public int getOaidActivateDelayMillis() {
        return oaidActivateDelayMillis;
    }

    public static String defaultPublicSecurityFirstTxt = "防沉迷认证功能升级，游戏中所有用户账号都需要接受公安实名校验，以确保相关身份信息的真实有效";

    public String publicSecurityFirstTxt = defaultPublicSecurityFirstTxt;

    public static String publicSecuritySecondTxt2 = "<font color='#23aee5'>每个账号仅有一次修改机会</font>，请您谨慎填写";

    public String publicSecuritySecondTxt = publicSecuritySecondTxt2;

    public static String defaultUserAgreementUrl = "https://game.portal.example/yhxy/";
    public static String userAgreementUrl = defaultUserAgreementUrl;
    public static String privacyPolicyUrl = "https://game.portal.example/yszc/";
    /**
     * parseConfig reads auth_content with this as fallback, and getAuthContent uses it again when
     * the stored value is empty.
     */
    public static String defaultAuthContent = "国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》要求，网络游戏用户需进行实名认证，请先进行实名认证再进入游戏。实名认证信息仅用于云帆游戏实名认证，我们不会泄露或用于其他用途。";
    public String authContent = defaultAuthContent;
    public int appleLoginSwitch = 0;

    public boolean isTouristRegister() {
        return touristRegister == 1;
    }

    public boolean isNamePwdRegister() {
        return namePwdRegister == 1;
    }


    public boolean isRealNameEnabled() {
        return realNameEnabled;
    }

    public boolean isLoginRealNameEnabled() {
        return loginRealNameEnabled;
    }

    public boolean isWaterMarkEnabled() {
        // Any nonzero config_waterMark counts as enabled.
        return this.waterMark == 0 ? false : true;
    }

    public String getEffectiveAgreementVersion() {
        return effectiveAgreementVersion;
    }



    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public String getCooperationMode() {
        return cooperationMode;
    }

    public boolean isSupportedCooperationMode() {
        // Only "1" and "2" count; the default "0" and any other server value do not.
        return TextUtils.equals("1", getCooperationMode()) || TextUtils.equals("2", getCooperationMode());
    }

    public LinkedList<String> dataReportUids = new LinkedList<>();

    public static String defaultAgreementVersion = "0.0.0";

    public String effectiveAgreementVersion = defaultAgreementVersion;

    public String defaultCooperationMode = "0";

    public String cooperationMode = defaultCooperationMode;

    public String defaultAgreementMode = "0";


    public int getUserinfoSwitchCount() {
        return this.userinfoSwitchCount;
    }

    public int getLoginSwitchCacheCount() {
        return this.loginSwitchCacheCount;
    }

    public int getLoginSwitchNocacheCount() {
        return this.loginSwitchNocacheCount;
    }

    /**
     * Guards the host lists for pickHost, promoteHost, moveHostsToFront, getHostAt,
     * buildRequestUrls, copyHosts and prependHosts. reorderHosts takes no lock itself and relies
     * on callers that hold it.
     */
    public Object lock = new Object();

    public LinkedList<String> copyHosts(LinkedList<String> hostList) {
        synchronized (lock) {
            // Copies under the lock, so the snapshot never shows a list halfway through a reorder.
            return new LinkedList<>(hostList);
        }
    }

    public boolean isAgreementStatus() {
        return this.agreementStatus;
    }


    public int getLoginTimeout() {
        return this.loginTimeout;
    }

    public void setHttpsMode(int mode) {
        this.httpsMode = mode;
    }

    /**
     * The target is removed from a copy of userList and put first (added even if it was absent).
     * The shared list for the type is then reordered to match, but only if every host of that copy
     * is in the shared list. Example: shared [A,B,C], userList [A,B,C], target C: the copy becomes
     * [C,A,B] and so does the shared list.
     */
    public void promoteHost(LinkedList<String> userList, String targetHost, String type) {
        synchronized (lock) {
            int i = -1;
            switch (type) {
                case "login":
                    i = 0;
                    break;
                case "gameInfoc":
                    i = 1;
                    break;
                case "pay":
                    i = 2;
                    break;
                case "sdk_app_api":
                    i = 3;
                    break;
                case "reg_tour":
                    i = 4;
                    break;
                case "config":
                    i = 5;
                    break;
                case "base":
                    i = 6;
                    break;
                default:
            }

            LinkedList<String> sourceHostList;
            switch (i) {
                case 0:
                    sourceHostList = getLoginHostsBySwitch();
                    break;
                case 1:
                    sourceHostList = getGameInfocHosts();
                    break;
                case 2:
                    sourceHostList = getPayHostsByProtocol();
                    break;
                case 3:
                    sourceHostList = getFreeFlowHosts();
                    break;
                case 4:
                    sourceHostList = getRegHostsByProtocol();
                    break;
                case 5:
                    sourceHostList = getCombinedLoginHosts();
                    break;
                case 6:
                    sourceHostList = getHostsByProtocol();
                    break;
                default:
                    sourceHostList = getHostsByProtocol();

            }
            LinkedList tempHostList = new LinkedList<>(userList);
            tempHostList.remove(targetHost);
            tempHostList.addFirst(targetHost);

            reorderHosts(sourceHostList, tempHostList);
        }
    }

    @Deprecated
    public String getHostAt(int index, String type) {
        synchronized (lock) {

            int i = -1;
            switch (type) {
                case "login":
                    i = 0;
                    break;
                case "gameInfoc":
                    i = 1;
                    break;
                case "pay":
                    i = 2;
                    break;
                case "sdk_app_api":
                    i = 3;
                    break;
                case "reg_tour":
                    i = 4;
                    break;
                case "config":
                    i = 5;
                    break;
                case "base":
                    i = 6;
                    break;
                default:
            }

            LinkedList<String> sdkConfigList;
            switch (i) {
                case 0:
                    sdkConfigList = getLoginHostsBySwitch();
                    break;
                case 1:
                    sdkConfigList = getGameInfocHosts();
                    break;
                case 2:
                    sdkConfigList = getPayHostsByProtocol();
                    break;
                case 3:
                    sdkConfigList = getFreeFlowHosts();
                    break;
                case 4:
                    sdkConfigList = getRegHostsByProtocol();
                    break;
                case 5:
                    sdkConfigList = getCombinedLoginHosts();
                    break;
                case 6:
                    sdkConfigList = getHostsByProtocol();
                    break;
                default:
                    sdkConfigList = getHostsByProtocol();

            }
            // Reads the shared list for the type directly; an index outside it throws
            // IndexOutOfBoundsException.
            return sdkConfigList.get(index);
        }
    }

    public int getConfigActivateIntervalTime() {
        return this.configActivateIntervalTime;
    }

    public int getConfigInitTimeout() {
        return this.configInitTimeout;
    }

    public String redirectUrl = "";

    public String appleWebClientId = "";

    public String loadAppleWebClientId(Context c) {
        try {
            // Same load pattern as loadRedirectUrl: a failure keeps the field value.
            this.appleWebClientId = (String) PrefsStore.getPref(c, "apple_web_client_id", "");
        } catch (Throwable e) {
        }
        return this.appleWebClientId;
    }

    public void saveAppleWebClientId(Context c, String id) {
        try {
            // Like saveRedirectUrl, this writes only the preference and leaves the field
            // unchanged.
            PrefsStore.putPref(c, "apple_web_client_id", id);
        } catch (Throwable e) {
        }
    }

    // 把前 count 个 host 移到列表末尾后再重排配置列表
    public void moveHostsToFront(LinkedList<String> userList, int count, String type) {
        // Type mapping and list choice are the same as in pickHost and promoteHost.
        synchronized (lock) {
            int i = -1;
            switch (type) {
                case "login":
                    i = 0;
                    break;
                case "gameInfoc":
                    i = 1;
                    break;
                case "pay":
                    i = 2;
                    break;
                case "sdk_app_api":
                    i = 3;
                    break;
                case "reg_tour":
                    i = 4;
                    break;
                case "config":
                    i = 5;
                    break;
                case "base":
                    i = 6;
                    break;
                default:
            }
            LinkedList<String> sourceHostList;
            switch (i) {
                case 0:
                    sourceHostList = getLoginHostsBySwitch();
                    break;
                case 1:
                    sourceHostList = getGameInfocHosts();
                    break;
                case 2:
                    sourceHostList = getPayHostsByProtocol();
                    break;
                case 3:
                    sourceHostList = getFreeFlowHosts();
                    break;
                case 4:
                    sourceHostList = getRegHostsByProtocol();
                    break;
                case 5:
                    sourceHostList = getCombinedLoginHosts();
                    break;
                case 6:
                    sourceHostList = getHostsByProtocol();
                    break;
                default:
                    sourceHostList = getHostsByProtocol();
            }

            LinkedList<String> tempHostList = new LinkedList<>(userList);
            LinkedList<String> targetHostList = new LinkedList<>();

            // count must not exceed userList's size, or get throws. removeAll drops every copy of
            // those hosts before they are appended once.
            for (int i1 = 0; i1 < count; i1++) {
                targetHostList.add(tempHostList.get(i1));
            }
            tempHostList.removeAll(targetHostList);
            tempHostList.addAll(targetHostList);
            // Example: userList [A,B,C] and count 1 give [B,C,A], so a shared list [A,B,C] becomes
            // [B,C,A]. Nothing changes if the shared list lacks one of these hosts.
            reorderHosts(sourceHostList, tempHostList);
        }
    }

    public int fingerprintSwitch371 = 0;
    public int oaidSwitchNew371 = 0;

    public boolean isFingerprintEnabled() {
        // Both flags are set by parseSwitchFlags, which writes 0 when their keys are missing.
        return fingerprintSwitch371 == 1;
    }

    public boolean isOaidSwitchOn() {
        return oaidSwitchNew371 == 1;
    }

    public String getTrackSequence() {
        // Concatenating with "" turns the number into its decimal text, e.g. 1 becomes "1".
        return "" + sequenceNumber;
    }

    public boolean isLoginExtremeTest() {
        return loginExtremeTest;
    }

    public boolean isThreeNoAccount() {
        return threeNoAccount;
    }

    /**
     * These four url pairs are overwritten from user_agreement_and_privacy_policy in
     * applySwitchJson and revert to their defaults when a key is missing there.
     */
    public static String defaultBiliLicenceUrl = "https://game.portal.example/licence/h5/";
    public static String biliLicenceUrl = defaultBiliLicenceUrl;

    public static String defaultBiliPrivacyUrl = "https://game.portal.example/privacy/h5/";
    public static String biliPrivacyUrl = defaultBiliPrivacyUrl;

    public static String defaultBiliSdkyhxyUrl = "https://game.portal.example/sdkyhxy/h5/";
    public static String biliSdkyhxyUrl = defaultBiliSdkyhxyUrl;

    public static String defaultRealNameUrl = "https://game.portal.example/sdk/authentication";
    public static String realNameUrl = defaultRealNameUrl;

    public String getBiliLicenceUrl() {
        return biliLicenceUrl;
    }

    public String getBiliPrivacyUrl() {
        return biliPrivacyUrl;
    }

    public String getBiliSdkyhxyUrl() {
        return biliSdkyhxyUrl;
    }

    public String getRealNameUrl() {
        return realNameUrl;
    }


    public static String defaultGeetestUrl = "https://game.portal.example/sdk/geetest_v2/";
    /**
     * parseConfig rewrites this and imgUrl on every call, using the defaults when the keys are
     * absent.
     */
    public static String geetestUrl = defaultGeetestUrl;
    public static String imgUrl = "https://api.portal.example/x/recaptcha/img";

    public String getGeetestUrl() {
        return geetestUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void parseH5wePayDelay(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The nested object is optional; absent object or key keeps the current delay, 5000 ms
            // at first.
            JSONObject h5wePayObject = jsonObject.optJSONObject("h5wepay_delaymillis_android");
            if (h5wePayObject != null) {
                h5wePayDelayMillis = h5wePayObject.optInt("delay_millis", h5wePayDelayMillis);
            }
        } catch (Throwable e) {
            LogUtils.printThrowableStackTrace(e);
        }
    }

    public static int h5wePayDelayMillis = 5000;

    public int getH5wePayDelayMillis() {
        return h5wePayDelayMillis;
    }

    public static String defaultAppleTouristTxt = "请尽快升级正式账号，提高账号安全，防止游戏数据丢失";

    public String appleTouristTxt = defaultAppleTouristTxt;

    public void parseAppleTouristTxt(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject appleTouristTxtObject = jsonObject.optJSONObject("android_default_content");
            // A missing object keeps the current text, a missing key reverts to the default, and
            // any parse error is ignored without logging.
            if (appleTouristTxtObject != null) {
                appleTouristTxt = appleTouristTxtObject.optString("apple_tourist_txt",
                        defaultAppleTouristTxt);
            }
        } catch (Throwable e) {
        }
    }
}
