package com.obratix.android.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.obratix.android.ObraTixImpl;
import com.obratix.android.api.AuthApi;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.RetryTask;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.core.LoginStatus;
import com.obratix.android.model.CaptchResultModel;
import com.obratix.android.model.TouristUserInfo;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserInfo;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.net.ActivateApi;
import com.obratix.android.utils.JsonSerializer;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.SpUtils;

import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The old SDK's blocking bridge to its server. Each call runs on the caller's (worker) thread and
 * returns the JSON that ObraTixImpl reads: "result" 1 with the call's fields, or "result" 0 with
 * "error_code" and "error_msg" when the server refused. "" means no server answered.
 */
public class RequestHelper {
    /**
     * The server's code for a session it no longer accepts: the stored session is dropped and the
     * game's AccountCallBackListener is told.
     */
    public static final int ACCOUNT_INVALID = -101;
    public static final String CACHE_KEY = "collectApi_params_cache";

    public final Activity activity;

    public RequestHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Before the first request: the config and switches cached by the last run, and the PayPal
     * orders still pending.
     */
    public void prepare() {
        SdkConfig.getInstance().loadConfigCache(activity);
        SdkConfig.getInstance().loadSwitchConfigFile(activity);
        LoadingHelper.init(activity);
    }

    /**
     * The free-flow hosts, once per process (fetchTargetUrl).
     */
    public void init() {
        try {
            SdkConfig.getInstance().parseFreeFlowHosts(ActivateApi.call(activity, "SDKAppConfig").toString());
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    /**
     * Fetches the config (hosts, pages) and the switches, activates the device (retried by
     * RetryTask while that fails) and sends the telemetry left from earlier runs.
     */
    public void requestConfig(final InitCallbackListener listener, final String apiName) {
        new Thread() {
            @Override
            public void run() {
                boolean configured = false;
                try {
                    JSONObject answer = ActivateApi.call(activity, apiName);
                    SdkConfig config = SdkConfig.getInstance();
                    config.syncServerTime(answer);
                    JSONObject data = ActivateApi.data(answer);
                    config.parseConfig(data.optJSONObject("config") == null ? new JSONObject() : data.optJSONObject("config"), activity);
                    if (data.optJSONObject("switch") != null) {
                        config.applySwitchJson(data.optJSONObject("switch").toString(), activity);
                    }
                    com.obratix.android.model.SdkConfig.dataConfig = data.optString("data_config");
                    configured = true;
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
                try {
                    ActivateApi.activate(activity);
                } catch (Exception e) {
                    new RetryTask(activity).start();
                }
                sendCachedReports();
                if (configured) {
                    listener.onSuccess();
                } else {
                    listener.onFailed();
                }
            }
        }.start();
    }

    /**
     * Telemetry that could not be sent before goes out again, each report once; what fails again
     * is cached again by the reporter. The cache is read and cleared under the lock that
     * InfocReporter.cacheParams takes.
     */
    public void sendCachedReports() {
        LinkedList<?> cached;
        synchronized (InfocReporter.class) {
            cached = (LinkedList<?>) JsonSerializer.deserialize(SpUtils.getString(activity, CACHE_KEY));
            if (cached == null || cached.isEmpty()) {
                return;
            }
            SpUtils.putString(activity, CACHE_KEY, "");
        }
        InfocReporter reporter = new InfocReporter(activity);
        for (Object params : cached) {
            reporter.reportCacheLoad(activity, (Map<String, String>) params);
        }
    }

    /**
     * Logs in without asking the player: the stored account (or tourist) renews its session; with
     * none, or when the server no longer knows it, this device's tourist account logs in, if the
     * config allows tourists.
     */
    public String login() {
        try {
            ObraTixAuth auth = null;
            UserParcelable user = LoginStatus.checkIsLogined(activity) ? new UserInfo(activity).getUser()
                    : new TouristUserInfo(activity).getUser();
            if (user != null && !TextUtils.isEmpty(user.access_token)) {
                try {
                    auth = ActivateApi.refreshTokenLogin(activity, user.access_token, null);
                } catch (ObraTixExceptionCode e) {
                    if (e.mCode != ACCOUNT_INVALID) {
                        throw e;
                    }
                    dropSession();
                }
            }
            if (auth == null) {
                if (!SdkConfig.getInstance().isTouristRegister()) {
                    return failure(ACCOUNT_INVALID, "请使用账号登录");
                }
                auth = ActivateApi.auth(activity, ActivateApi.call(activity, "touristlogin"));
            }
            return account(auth).toString();
        } catch (ObraTixExceptionCode e) {
            return failure(e);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
            return "";
        }
    }

    /**
     * Registers an account for this device with a password of its own, kept with the account.
     */
    public String register() {
        try {
            String password = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            ObraTixAuth auth = ActivateApi.register(activity, "", "", "", "", password, "device", "", "", "");
            ActivateApi.rememberPassword(activity, auth.mUsername, password);
            return account(auth).put("username", auth.mUsername).toString();
        } catch (ObraTixExceptionCode e) {
            return failure(e);
        } catch (JSONException e) {
            return "";
        }
    }

    public String logout() {
        try {
            ActivateApi.callOrFail(activity, "logout");
        } catch (ObraTixExceptionCode e) {
            if (e.mCode != ACCOUNT_INVALID) {
                return failure(e);
            }
        }
        clearSession();
        return result(1).toString();
    }

    public String isLogin() {
        try {
            return result(1).put("logined", LoginStatus.checkIsLogined(activity)
                    || LoginStatus.checkIsTouristLogined(activity)).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public String getUserInfo() {
        try {
            JSONObject data = ActivateApi.data(ActivateApi.callOrFail(activity, "myinfo"));
            return result(1).put("uid", data.optString("uid"))
                    .put("nickname", data.optString("nickname"))
                    .put("access_token", AuthApi.sessionCache.accessKey(activity))
                    .put("expire_times", data.optString("expires"))
                    .put("refresh_token", data.optString("refresh_token"))
                    .put("last_login_time", data.optString("last_login_time"))
                    .put("s_avatar", data.optString("s_avatar"))
                    .put("avatar", data.optString("avatar")).toString();
        } catch (ObraTixExceptionCode e) {
            return failure(e);
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * 0 lets the game exit; 1 keeps it running (games in disable_exit_gameid_android).
     */
    public String exit() {
        return result(SdkConfig.getInstance().isExitDisabledForGame() ? 1 : 0).toString();
    }

    public String isRealNameAuth() {
        try {
            JSONObject data = ActivateApi.data(ActivateApi.callOrFail(activity, "myinfo"));
            return result(1).put("isRealNameAuth", data.optInt("realname_verified") == 1).toString();
        } catch (ObraTixExceptionCode e) {
            return failure(e);
        } catch (JSONException e) {
            return "";
        }
    }

    public String getCaptchaInfo(int type) {
        try {
            CaptchResultModel captcha = ActivateApi.getCaptchaResultByType(activity, type);
            return result(1).put("captcha_type", captcha.captcha_type).put("image_token", captcha.image_token)
                    .put("captcha_code", captcha.captcha_code).put("challenge", captcha.challenge)
                    .put("validate", captcha.validate).put("seccode", captcha.seccode)
                    .put("gt_user_id", captcha.gt_user_id).put("captcha_json", captcha.captcha_json).toString();
        } catch (ObraTixExceptionCode e) {
            return failure(e);
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * 1: whether the session is still valid on the server; 2: whether the account passed the
     * real-name check.
     */
    public String queryStatus(int type) {
        try {
            ActivateApi.callOrFail(activity, "status", "type", String.valueOf(type));
            return result(1).toString();
        } catch (ObraTixExceptionCode e) {
            return failure(e);
        }
    }

    /**
     * The pay status of an order, as the result text.
     */
    public String queryBindResult(Activity activity, String orderNo, String type) {
        try {
            JSONObject data = ActivateApi.data(ActivateApi.callOrFail(activity, "queryorder", "out_trade_no", orderNo,
                    "type", type));
            return new JSONObject().put("result", data.optString("status")).toString();
        } catch (ObraTixExceptionCode e) {
            return failure(e);
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * The free-flow url for a player; result 1 when the network is a free-flow one.
     */
    public String getTargetUrl(String uid, String channelId, String token) {
        try {
            JSONObject data = ActivateApi.data(ActivateApi.callOrFail(activity, "getFreeUrl", "uid", uid,
                    "channel_id", channelId, "access_key", token));
            return new JSONObject().put("result", data.optInt("free")).put("target_url", data.optString("target_url"))
                    .toString();
        } catch (ObraTixExceptionCode e) {
            return failure(e);
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Creates the order on the pay hosts; bs_trade_no is the server's order number. The order
     * stays unpaid until the player pays it.
     */
    public String createOrder(long uid, String username, String role, String serverId, int totalFee, int gameMoney,
                              String outTradeNo, String subject, String body, String extensionInfo, String notifyUrl,
                              String orderSign, String productId) {
        try {
            JSONObject data = ActivateApi.data(ActivateApi.callOrFail(activity, "order", "uid", String.valueOf(uid),
                    "username", username, "role", role, "server_id", serverId, "total_fee", String.valueOf(totalFee),
                    "game_money", String.valueOf(gameMoney), "out_trade_no", outTradeNo, "subject", subject,
                    "body", body, "extension_info", extensionInfo, "notify_url", notifyUrl, "order_sign", orderSign,
                    "product_id", productId));
            return result(1).put("bs_trade_no", data.optString("bs_trade_no")).toString();
        } catch (ObraTixExceptionCode e) {
            return failure(e);
        } catch (JSONException e) {
            return "";
        }
    }

    public final JSONObject account(ObraTixAuth auth) throws JSONException {
        return result(1).put("uid", String.valueOf(auth.mMid)).put("nickname", auth.mNickname)
                .put("access_token", auth.mAccessKey).put("expire_times", String.valueOf(auth.mExpires))
                .put("refresh_token", auth.mRefreshToken);
    }

    public static JSONObject result(int result) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
        } catch (JSONException e) {
            // cannot happen for an int
        }
        return json;
    }

    /**
     * The refusal as ObraTixImpl reads it; no answer at all (code 0) is "". A session the server
     * no longer accepts is dropped and reported to the game.
     */
    public final String failure(ObraTixExceptionCode e) {
        if (e.mCode == 0) {
            return "";
        }
        if (e.mCode == ACCOUNT_INVALID) {
            dropSession();
            ObraTixImpl sdk = ObraTixImpl.getInstance();
            AccountCallBackListener listener = sdk == null ? null : sdk.accountListener;
            if (listener != null) {
                listener.onAccountInvalid();
            }
        }
        return failure(e.mCode, e.getErrorMessage());
    }

    public static String failure(int code, String message) {
        try {
            return result(0).put("error_code", code).put("error_msg", message).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public final void dropSession() {
        new UserInfo(activity).clear();
        TouristUserParceable tourist = new TouristUserInfo(activity).getUser();
        if (tourist != null) {
            tourist.access_token = "";
            tourist.is_login = false;
            new TouristUserInfo(activity).save(tourist);
        }
    }

    /**
     * Logged out: the account is forgotten, the tourist account stays for the next login.
     */
    public final void clearSession() {
        new UserInfo(activity).clear();
        TouristUserParceable tourist = new TouristUserInfo(activity).getUser();
        if (tourist != null) {
            tourist.is_login = false;
            new TouristUserInfo(activity).save(tourist);
        }
    }
}
