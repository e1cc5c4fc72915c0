/*
 * Decides, for one request object, whether an API may still be called and whether it may switch to
 * another host. A static table maps each API key to its server path. The per-instance state is a
 * switch counter and a list of backup URLs that have already been tried. The availability check
 * compares the path against a disabled list from SdkConfig. The switch check compares the counter
 * against a limit that SdkConfig gives for each path.
 */
package com.obratix.android.api;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class ApiFailoverState {
    /**
     * Keys are the API names that callers pass in, and values are server paths. Some keys share a
     * path: "login" and "loginCached" both map to "login", so isConfigReady must look at the key
     * as well to tell them apart.
     */
    public static HashMap<String, String> apiPaths = new HashMap<>();

    static {
        apiPaths.put("config", "config");
        apiPaths.put("initConfig", "initConfig");
        apiPaths.put("loginConfig", "loginConfig");
        apiPaths.put("hotfix", "check_plug");

        apiPaths.put("rsa", "rsa");
        apiPaths.put("login", "login");
        apiPaths.put("loginCached", "login");
        apiPaths.put("myinfo", "user.info");
        apiPaths.put("getcountry", "country.list");
        apiPaths.put("telcheck", "check.tel");
        apiPaths.put("phonecaptcha", "account.sms.sendCaptcha");
        apiPaths.put("phoneregister", "reg.tel");
        apiPaths.put("reg", "regV3");
        apiPaths.put("order", "add.pay.order");
        apiPaths.put("queryorder", "query_pay_order");
        apiPaths.put("notifyzone", "notify.zone");
        apiPaths.put("logout", "logout");
        apiPaths.put("activate", "seal.bind");

        apiPaths.put("refreshToken", "session.renewal");
        apiPaths.put("renewToken", "session.renew");
        apiPaths.put("getCoupon", "book.game.coupon");
        apiPaths.put("verifyCoupon", "receive.game.coupon");
        apiPaths.put("touristlogin", "tourist.login");

        apiPaths.put("callCreateRole", "createrole");
        apiPaths.put("getnotice", "notice.list");
        apiPaths.put("touristbind", "bind.account");
        apiPaths.put("callLogActivate", "activate");
        apiPaths.put("callAuthenticate", "realname_auth");
        apiPaths.put("resetpwd", "reset.pwd");

        apiPaths.put("paypalVerify", "paypal_verify");
        apiPaths.put("payCondition", "can_pay");

        apiPaths.put("getFreeUrl", "getFreeUrl");
        apiPaths.put("SDKAppConfig", "SDKAppConfig");
        apiPaths.put("newRsa", "newRsa");

    }

    /**
     * Backup URLs already tried by this instance; add does not de-duplicate, so callers check
     * isFailedUrl first.
     */
    public ArrayList<String> failedUrls = new ArrayList<>();
    /**
     * Counts host probes for this instance and is never reset here, so it grows across all
     * requests made through the same object.
     */
    public int switchCount = 0;

    public void recordSwitch() {
        switchCount += 1;
    }

    /**
     * An API is unavailable only when SdkConfig's disabled list contains its mapped path; a
     * missing list or any exception while reading the config leaves it available.
     */
    public boolean isApiAvailable(String apiName) {
        boolean available = true;

        // The single-pass do/while lets break skip the rest of the block once a disabled path is
        // found.
        do {
            try {
                String path = apiPaths.get(apiName);

                SdkConfig config = SdkConfig.getInstance();
                LinkedList<String> disabled = config.getDisabledApis();
                if (disabled != null && disabled.contains(path)) {
                    available = false;
                    break;
                }
            } catch (Exception e) {
                // 读取配置失败时视为可用
            }
        } while (false);

        return available;
    }

    /**
     * Empty keys, unmapped keys and paths without a configured limit may switch freely; the five
     * listed paths each read their own limit from SdkConfig and defer to canSwitch.
     */
    public boolean isConfigReady(String apiName) {
        if (TextUtils.isEmpty(apiName)) {
            return true;
        }
        String path = apiPaths.get(apiName);

        if (TextUtils.isEmpty(path)) {
            // 排除不需要处理的
            return true;
        }
        if (TextUtils.equals(path, "user.info")) {
            int limit = SdkConfig.getInstance().getUserinfoSwitchCount();
            return canSwitch(limit);
        }

        if (TextUtils.equals(path, "initConfig")) {
            int limit = SdkConfig.getInstance().getRetryCountLimit();
            return canSwitch(limit);
        }

        if (TextUtils.equals(path, "config")) {
            int limit = SdkConfig.getInstance().getRetryCountLimit();
            return canSwitch(limit);
        }

        if (TextUtils.equals(path, "loginConfig")) {
            int limit = SdkConfig.getInstance().getLoginSwitchTimes();
            return canSwitch(limit);
        }

        // Two keys share the "login" path, so the key picks between the cached and the non-cached
        // limit.
        if (TextUtils.equals(path, "login")) {
            if (TextUtils.equals(apiName, "loginCached")) {
                int limit = SdkConfig.getInstance().getLoginSwitchCacheCount();
                return canSwitch(limit);
            } else {
                int limit = SdkConfig.getInstance().getLoginSwitchNocacheCount();
                return canSwitch(limit);
            }
        }

        // 默认任何api都可以尝试切换域名
        return true;
    }

    /**
     * A limit of -1 means no limit; otherwise switching stops once switchCount reaches it, e.g.
     * limit 2 allows counts 0 and 1 and refuses at 2, and limit 0 refuses at once.
     */
    public final boolean canSwitch(int limit) {
        if (limit == -1) {
            // 任意切换
            return true;
        }

        if (switchCount < limit) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isFailedUrl(String url) {
        return failedUrls.contains(url);
    }

    public void addFailedUrl(String url) {
        failedUrls.add(url);
    }

}
