/*
 * Implements the game SDK entry points. A single instance, created through init, loads
 * configuration and tracking when constructed, then serves account, order, status and lifecycle
 * calls. Most account and status methods start a new Thread that makes one RequestHelper call,
 * parses the JSON body and calls the CallbackListener on that worker thread. Result 1 gives
 * onSuccess with a Bundle of selected fields, another result gives onFailed with the server's
 * error_code and error_msg, and a missing or unparseable body gives onError 2001. Orders run on
 * PayOrderThread or CustomPayOrderThread, which store their responses through the static accessors
 * at the end. The static lifecycle hooks do nothing until an instance exists.
 */
package com.obratix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.data.sdk.domain.model.DataParamsModel;
import com.base.baseconnnect.BaseSDKConnectManager;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.ConfigManager;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.datacollect.DataCollectCallback;
import com.obratix.android.datacollect.DataCollectManager;
import com.obratix.android.dc.buvid.BuvidInitializer;
import com.obratix.android.dc.buvid.file.BuvidFileManager;
import com.obratix.android.dynamic.IBSGameSdk;
import com.obratix.android.dynamic.IConstant;
import com.obratix.android.helper.LoadingHelper;
import com.obratix.android.helper.RequestHelper;
import com.obratix.android.model.TouristUserInfo;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserInfo;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.net.ActivateApi;
import com.obratix.android.utils.AppContextHolder;
import com.obratix.android.utils.AppContextUtils;
import com.obratix.android.utils.DeviceUtils;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.udid.UdidUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ObraTixImpl implements IBSGameSdk {

    /**
     * Assigned by the first init call and returned by getInstance; onAppDestroy, onAppBackground,
     * onAppForeground, onAppResume and onAppStop all do nothing while it is null.
     */
    public static ObraTixImpl instance;
    /**
     * Records whether fetchTargetUrl has run requestHelper.init(); fetchTargetUrl reads and sets
     * it under instanceLock, and setInitialized can also change it.
     */
    public static boolean initialized = false;
    /**
     * Monitor for fetchTargetUrl's check-and-set of initialized, so that two concurrent
     * fetchTargetUrl calls cannot both run requestHelper.init().
     */
    public static Object instanceLock = new Object();
    /**
     * Used by every instance method's RequestHelper, status check and dialog; the order threads
     * reach it through getActivity, while the static fetchTargetUrl takes its own activity.
     */
    public Activity activity;
    /**
     * Notified from login when the server answers result -2, and from the data-collection exit
     * callback; when it is null, both of those paths skip the notification.
     */
    public ExitCallbackListener exitListener;
    public AccountCallBackListener accountListener;
    public boolean roleCreated;
    /**
     * Set by PayOrderThread and CustomPayOrderThread through the static accessors. Each request
     * reads its own response from locals, so concurrent requests cannot swap responses.
     */
    public String responseText;
    /**
     * Parsed form of responseText. It is written only after parsing succeeds, so after a malformed
     * body it still holds an earlier order's JSON (or null) while responseText already holds the
     * new text.
     */
    public JSONObject responseJson;

    /**
     * Handler on the activity's main looper. showNetworkErrorDialog posts through it because the
     * dialog has to be built on the UI thread, while its callers run on worker threads.
     */
    public Handler mainHandler;

    public ObraTixImpl(boolean isDebug, Activity activity, String serverId,
                          String appId, String appKey, String cpId,
                          InitCallbackListener initListener,
                          ExitCallbackListener exitListener) {

        // A failed native load, UnsatisfiedLinkError included, is swallowed so construction
        // continues without the library.
        try {
            System.loadLibrary("bsutils");
        } catch (Throwable e) {
            // ignore
        }
        com.obratix.android.model.SdkConfig.appId = appId;

        AppContextHolder.init(activity);

        // base config
        SdkInitializer.init(activity);
        // Read only after SdkInitializer.init has run; its values go to SdkConfig.init below and
        // are later read again by getSdkVersion.
        IConstant constant = SdkInitializer.constant;

        // init
        DeviceUtils.init();

        BuvidInitializer.init(activity);

        UdidUtils.init(activity);


        this.activity = activity;
        this.exitListener = exitListener;

        // Runs before the tracking setup below, which reads SdkConfig.deviceId, sdkVersion,
        // channel and sdkType from the values set here.
        com.obratix.android.model.SdkConfig.init(activity, serverId, appId, appKey, cpId, constant.getSDK_NAME(),
                constant.getSDK_Version(), constant.isOwnSDK(), constant.getVersion());

        // 初始化 埋点 SDK
        try {
            // Any Throwable from the tracking library, including its config reads, is swallowed,
            // so construction still reaches the config request without tracking.
            boolean flag = BaseSDKConnectManager.getInstance().getTrackConfig(activity);
            boolean fingerprintEnable = BaseSDKConnectManager.getInstance().getFingerprintConfig(activity);

            BaseSDKConnectManager.getInstance().initTrack(flag,
                    activity.getApplication(),
                    "1",
                    BuvidFileManager.getInstance().getBuvid(),
                    appId,
                    com.obratix.android.model.SdkConfig.deviceId,
                    appKey,
                    com.obratix.android.model.SdkConfig.sdkVersion,
                    serverId,
                    com.obratix.android.model.SdkConfig.channel,
                    com.obratix.android.model.SdkConfig.sdkType,
                    fingerprintEnable);
        } catch (Throwable ex) {
            // ignore
        }

        RequestHelper requestHelper = new RequestHelper(this.activity);
        requestHelper.prepare();
        // Has to exist before any worker thread calls showNetworkErrorDialog, which posts through
        // it without a null check.
        mainHandler = new Handler(this.activity.getMainLooper());
        // initListener may be null. LoadingHelper.onInitFinished is called on either outcome
        // before any listener call, and the caller is never told about a failed config request.
        requestHelper.requestConfig(new InitCallbackListener() {
            @Override
            public void onSuccess() {
                LoadingHelper.onInitFinished(activity);

                if (initListener != null) {
                    initListener.onSuccess();
                }
            }

            @Override
            public void onFailed() {
                LoadingHelper.onInitFinished(activity);

                // always success
                this.onSuccess();
            }
        }, "initConfig");
    }

    /**
     * 游戏SDK 登录
     */
    @Override
    public void login(final CallbackListener callbackListener) {

        // Runs the login request off the calling thread; every callbackListener call below happens
        // on this worker thread.
        new Thread() {
            public void run() {
                RequestHelper requestHelper = new RequestHelper(activity);
                String responseText = requestHelper.login();
                if (responseText != null && !responseText.equalsIgnoreCase("")) {
                    try {
                        JSONObject responseJson = new JSONObject(responseText);
                        int result = responseJson.getInt("result");
                        if (1 == result) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("result", 1);
                            bundle.putString("uid", responseJson.optString("uid"));
                            // Both username and nickname come from the response's nickname field,
                            // and optString yields "" for any absent field instead of throwing.
                            bundle.putString("username", responseJson.optString("nickname"));
                            bundle.putString("nickname", responseJson.optString("nickname"));
                            bundle.putString("access_token", responseJson.optString("access_token"));
                            bundle.putString("expire_times", responseJson.optString("expire_times"));
                            bundle.putString("refresh_token", responseJson.optString("refresh_token"));

                            // Tracking and the context update each have their own catch, so a
                            // failure in either still lets data collection start and the login
                            // callback fire.
                            String uid = responseJson.optString("uid");
                            try {
                                BaseSDKConnectManager.getInstance().trackLogin(uid);
                            } catch (Throwable e) {
                                // ignore
                            }

                            try {
                                AppContextHolder.update("init", activity, activity, responseJson.optString("access_token"),
                                        com.obratix.android.model.SdkConfig.appId, responseJson.optString("uid"));
                            } catch (Throwable ex) {
                                // ignore
                            }

                            // Starts data collection for this uid. When collection later signals
                            // exit, it reports sdk_offline and ends the process if ConfigManager
                            // says so; because System.exit does not return, exitListener is
                            // reached only when the process keeps running.
                            collectData(activity, responseJson.optString("uid"), new DataCollectCallback() {
                                @Override
                                public void onExit() {
                                    trackEvent("sdk_offline");
                                    if (ConfigManager.getInstance().shouldExitProcess()) {
                                        activity.finish();
                                        System.exit(0);
                                    }
                                    // Read from the field when the exit fires, not when login ran.
                                    ExitCallbackListener exitListener = ObraTixImpl.this.exitListener;
                                    if (exitListener != null) {
                                        exitListener.onExit();
                                    }
                                }
                            });
                            trackEvent("sdk_online");
                            callbackListener.onSuccess(bundle);
                        } else if (result == -2) {
                            if (exitListener != null) {
                                trackEvent("sdk_offline");
                                exitListener.onExit();
                            }
                        } else {
                            // Example: {"result":0,"error_code":5,"error_msg":"x"} gives onFailed
                            // with code 5 and message "x"; the same body without error_code throws
                            // and ends in onError 2001.
                            callbackListener.onFailed(new ObraTixError(responseJson.getInt("error_code"), responseJson.getString("error_msg")));
                        }
                    } catch (JSONException e) {
                        LogUtils.printExceptionStackTrace(e);
                        callbackListener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                    }
                } else {
                    // A null or empty response (equalsIgnoreCase("") only tests for emptiness) is
                    // reported as 2001 without parsing.
                    callbackListener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                }
            }
        }.start();
    }


    /**
     * 游戏SDK 注销
     */
    @Override
    public void logout(final CallbackListener callbackListener) {
        // Same request pattern as login, but on success it only reports sdk_offline and returns a
        // bundle with result 1 and a fixed tips text; nothing stored locally is cleared here.
        new Thread() {
            public void run() {
                RequestHelper requestHelper = new RequestHelper(activity);
                String responseText = requestHelper.logout();
                if (responseText != null && !responseText.equalsIgnoreCase("")) {
                    try {
                        JSONObject responseJson = new JSONObject(responseText);
                        int result = responseJson.getInt("result");
                        if (1 == result) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("result", 1);
                            bundle.putString("tips", "注销成功");

                            trackEvent("sdk_offline");

                            callbackListener.onSuccess(bundle);
                        } else {
                            callbackListener.onFailed(new ObraTixError(responseJson.getInt("error_code"),
                                    responseJson.getString("error_msg")));
                        }
                    } catch (JSONException e) {
                        LogUtils.printExceptionStackTrace(e);
                        callbackListener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                    }
                } else {
                    callbackListener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                }
            }
        }.start();
    }

    /**
     * 判断是否登录
     */
    @Override
    public void isLogin(final CallbackListener callbackListener) {
        new Thread() {
            public void run() {
                RequestHelper requestHelper = new RequestHelper(activity);
                String responseText = requestHelper.isLogin();
                if (responseText != null && !responseText.equalsIgnoreCase("")) {
                    try {
                        JSONObject responseJson = new JSONObject(responseText);
                        int result = responseJson.getInt("result");
                        if (1 == result) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("result", 1);
                            // getBoolean throws if logined is missing or cannot be read as a
                            // boolean, which turns a result-1 reply into onError 2001.
                            bundle.putBoolean("logined", responseJson.getBoolean("logined"));
                            callbackListener.onSuccess(bundle);
                        } else {
                            callbackListener.onFailed(new ObraTixError(responseJson.getInt("error_code"),
                                    responseJson.getString("error_msg")));
                        }
                    } catch (JSONException e) {
                        LogUtils.printExceptionStackTrace(e);
                        callbackListener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                    }
                } else {
                    callbackListener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                }
            }
        }.start();
    }

    /**
     * 获取用户信息(账号id,用户名，access_token...)
     */
    @Override
    public void getUserInfo(final CallbackListener callbackListener) {
        new Thread() {
            public void run() {

                RequestHelper requestHelper = new RequestHelper(activity);
                String responseText = requestHelper.getUserInfo();
                if (responseText != null && !responseText.equalsIgnoreCase("")) {
                    try {
                        JSONObject responseJson = new JSONObject(responseText);
                        int result = responseJson.getInt("result");
                        if (1 == result) {
                            // Unlike login, nickname is not copied under its own key.
                            // last_login_time, s_avatar and avatar are added instead, each "" when
                            // absent.
                            Bundle bundle = new Bundle();
                            bundle.putInt("result", 1);
                            bundle.putString("uid", responseJson.optString("uid"));
                            bundle.putString("username", responseJson.optString("nickname"));
                            bundle.putString("access_token", responseJson.optString("access_token"));
                            bundle.putString("expire_times", responseJson.optString("expire_times"));
                            bundle.putString("refresh_token", responseJson.optString("refresh_token"));
                            bundle.putString("last_login_time", responseJson.optString("last_login_time"));
                            bundle.putString("s_avatar", responseJson.optString("s_avatar"));
                            bundle.putString("avatar", responseJson.optString("avatar"));
                            callbackListener.onSuccess(bundle);
                        } else {
                            callbackListener.onFailed(new ObraTixError(responseJson.getInt("error_code"),
                                    responseJson.getString("error_msg")));
                        }
                    } catch (JSONException e) {
                        LogUtils.printExceptionStackTrace(e);
                        callbackListener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                    }
                } else {
                    callbackListener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                }
            }
        }.start();
    }

    /**
     * 用户注册
     */
    @Override
    public void register(final CallbackListener callbackListener) {
        new Thread() {
            public void run() {
                // Among the account calls, only register checks connectivity first. When offline
                // it shows the network dialog, which reports error 2002 to this same listener.
                if (SdkInitializer.statusChecker.isConnectingToInternet(activity)) {
                    RequestHelper requestHelper = new RequestHelper(activity);
                    String responseText = requestHelper.register();
                    if (responseText != null && !responseText.equalsIgnoreCase("")) {
                        try {
                            JSONObject responseJson = new JSONObject(responseText);
                            int result = responseJson.getInt("result");
                            if (1 == result) {
                                Bundle bundle = new Bundle();
                                // The success bundle carries the whole raw response string under
                                // result, not the int result that login and the status calls put
                                // there.
                                bundle.putString("result", responseText);
                                callbackListener.onSuccess(bundle);
                            } else {
                                callbackListener.onFailed(new ObraTixError(responseJson.getInt("error_code"),
                                        responseJson.getString("error_msg")));
                            }
                        } catch (JSONException e) {
                            LogUtils.printExceptionStackTrace(e);
                            callbackListener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                        }
                    } else {
                        callbackListener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                    }
                } else {
                    showNetworkErrorDialog(callbackListener);
                }
            }
        }.start();
    }

    /**
     * 设置账号监听器
     */
    @Override
    public void setAccountListener(AccountCallBackListener accountCallBackListener) {
        this.accountListener = accountCallBackListener;
    }

    /**
     * 退出：结果为 0 时回调 onExit()
     */

    @Override
    public void exit(final ExitCallbackListener callbackListener) {
        new Thread() {
            public void run() {
                RequestHelper requestHelper = new RequestHelper(activity);
                String responseText = requestHelper.exit();
                // Any result other than 0, an empty body, or a parse failure ends without calling
                // the listener.
                if (responseText != null && !TextUtils.isEmpty(responseText)) {
                    try {
                        JSONObject responseJson = new JSONObject(responseText);
                        int result = responseJson.getInt("result");
                        if (0 == result) {
                            callbackListener.onExit();
                        }
                    } catch (Exception e) {
                        LogUtils.printExceptionStackTrace(e);
                    }
                }
            }
        }.start();
    }

    /**
     * 创建角色
     */
    @Override
    public void createRole(String serverId, String serverName) {
        // Cleared on every call before a new CreateRoleThread bound to this instance starts;
        // nothing serialises calls, so two calls start two threads.
        roleCreated = false;
        CreateRoleThread createRoleThread = new CreateRoleThread(this, serverId, serverName);
        createRoleThread.start();
    }

    /**
     * 创建订单
     */
    @Override
    public void pay(
            long sid,
            String username,
            String role,
            String ext,
            int total_fee,
            int gameMoney,
            String out_trade_no,
            String subject,
            String notify_url,
            String detail,
            String attach,
            String body,
            OrderCallbackListener orderListener) {

        // The start of every payment is reported twice, to InfocReporter with code 9999 and as a
        // pay_btn click event, before any check, so a refused order still has a startPay record.
        InfocReporter infocReporter = new InfocReporter(activity, com.obratix.android.model.SdkConfig.serverId, com.obratix.android.model.SdkConfig.merchantId, com.obratix.android.model.SdkConfig.appId, String.valueOf(sid), "1", com.obratix.android.model.SdkConfig.appVersion, com.obratix.android.model.SdkConfig.channelId, "3");
        infocReporter.report(0, String.valueOf(total_fee), username, role, String.valueOf(gameMoney), "", out_trade_no, subject, 9999, body, "startPay", "", "", "-9999", "");

        // Carries the same order details given to InfocReporter above, so both reporting channels
        // describe the order alike.
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("result", "0");
        eventMap.put("code", "9999");
        eventMap.put("message", "startPay");
        eventMap.put("total_fee", String.valueOf(total_fee));
        eventMap.put("username", username);
        eventMap.put("out_trade_no", out_trade_no);
        eventMap.put("subject", subject);
        eventMap.put("role", role);
        eventMap.put("game_money", String.valueOf(gameMoney));
        eventMap.put("originMessage", "");
        eventMap.put("code", "9999");
        eventMap.put("originCode", "-9999");
        eventMap.put("order_sign", "order_sign");

        // Not wrapped in a catch: an exception from the tracking library here reaches pay's
        // caller, and no order thread starts.
        BaseSDKConnectManager.getInstance().reportClickEvent(true, "", "pay_btn", "", "1", eventMap);


        // Checks the configured SdkConfig.notifyUrl, which updateGameConfig sets, not the
        // notify_url argument. While it is empty, the order is refused with 8001 on the caller's
        // own thread, reported as not_notify_zone, and no thread starts.
        if (TextUtils.isEmpty(com.obratix.android.model.SdkConfig.notifyUrl)) {
            orderListener.onError(out_trade_no, new ObraTixError(8001, ErrorMessages.getMessage(8001)));
            infocReporter.report(0, String.valueOf(total_fee), username, role, String.valueOf(gameMoney), "", out_trade_no, subject, 8001, body, "not_notify_zone", "", "", "-9999", "");
            return;
        }
        // From here the result reaches orderListener on the PayOrderThread worker thread or, when
        // offline, from the network dialog through PayOrderCallback.
        PayOrderThread payOrderThread = new PayOrderThread(this, sid, username, role, ext, total_fee,
                gameMoney, out_trade_no, subject, notify_url, detail, attach, body, orderListener);
        payOrderThread.start();
    }

    /**
     * 商品下单
     */
    public void payProduct(
            long sid,
            String roleName,
            String role,
            String roleGradle,
            String productId,
            OrderCallbackListener orderListener) {
        // Reported like pay, but with both amounts fixed at 0, no trade number, and productId as
        // the last field.
        InfocReporter infocReporter = new InfocReporter(activity, com.obratix.android.model.SdkConfig.serverId, com.obratix.android.model.SdkConfig.merchantId, com.obratix.android.model.SdkConfig.appId, String.valueOf(sid), "1", com.obratix.android.model.SdkConfig.appVersion, com.obratix.android.model.SdkConfig.channelId, "3");
        infocReporter.report(0, String.valueOf(0), roleName, role, String.valueOf(0), "", "", "", 9999, "", "startPay", "", "", "-9999", productId);
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("result", "0");
        eventMap.put("code", "9999");
        eventMap.put("message", "startPay");
        eventMap.put("total_fee", String.valueOf(0));
        eventMap.put("username", roleName);
        eventMap.put("role", role);
        eventMap.put("game_money", String.valueOf(0));
        eventMap.put("originMessage", "");
        eventMap.put("originCode", "-9999");
        eventMap.put("productId", productId);

        // Sent as a custom pay event rather than pay's click event, and called directly without
        // the catch that reportCustomEvent2 adds.
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", eventMap);

        // A refused product order is reported under productId, the key all product-order callbacks
        // use.
        if (TextUtils.isEmpty(com.obratix.android.model.SdkConfig.notifyUrl)) {
            orderListener.onError(productId, new ObraTixError(8001, ErrorMessages.getMessage(8001)));
            infocReporter.report(0, String.valueOf(0), roleName, role, String.valueOf(0), "", "", "", 8001, "", "not_notify_zone", "", "", "-9999", productId);
            return;
        }
        // roleName is sent to createOrder as the username and roleGradle as ext.
        CustomPayOrderThread customPayOrderThread = new CustomPayOrderThread(this, sid, roleName, role, roleGradle, productId, orderListener);
        customPayOrderThread.start();
    }

    /**
     * 获取SDK 版本号
     */
    public String getSdkVersion() {
        // Reads the same constant whose values the constructor passed to SdkConfig.init.
        return SdkInitializer.constant.getSDK_Version();
    }

    /**
     * 判断是否实名认证
     */
    @Override
    public void isRealNameAuth(final CallbackListener callbackListener) {
        new Thread() {
            public void run() {
                RequestHelper requestHelper = new RequestHelper(activity);
                String responseText = requestHelper.isRealNameAuth();
                if (responseText != null && !responseText.equalsIgnoreCase("")) {
                    try {
                        JSONObject responseJson = new JSONObject(responseText);
                        int result = responseJson.getInt("result");
                        if (1 == result) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("result", 1);
                            // As in isLogin, a result-1 reply without a readable boolean
                            // isRealNameAuth field becomes onError 2001.
                            bundle.putBoolean("isRealNameAuth", responseJson.getBoolean("isRealNameAuth"));
                            callbackListener.onSuccess(bundle);
                        } else {
                            callbackListener.onFailed(new ObraTixError(responseJson.getInt("error_code"),
                                    responseJson.getString("error_msg")));
                        }
                    } catch (JSONException e) {
                        LogUtils.printExceptionStackTrace(e);
                        callbackListener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                    }
                } else {
                    callbackListener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                }
            }
        }.start();
    }

    /**
     * 获取验证码信息
     */
    public void getCaptchaInfo(final CallbackListener callbackListener) {
        new Thread() {
            public void run() {
                RequestHelper requestHelper = new RequestHelper(activity);
                // The argument 1 is passed through unchanged. On success the bundle holds all
                // eight captcha keys, each copied with optString and "" when absent.
                String responseText = requestHelper.getCaptchaInfo(1);
                if (responseText != null && !responseText.equalsIgnoreCase("")) {
                    try {
                        JSONObject responseJson = new JSONObject(responseText);
                        int result = responseJson.getInt("result");
                        if (1 == result) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("result", 1);
                            bundle.putString("captcha_type", responseJson.optString("captcha_type"));
                            bundle.putString("image_token", responseJson.optString("image_token"));
                            bundle.putString("captcha_code", responseJson.optString("captcha_code"));
                            bundle.putString("challenge", responseJson.optString("challenge"));
                            bundle.putString("validate", responseJson.optString("validate"));
                            bundle.putString("seccode", responseJson.optString("seccode"));
                            bundle.putString("gt_user_id", responseJson.optString("gt_user_id"));
                            bundle.putString("captcha_json", responseJson.optString("captcha_json"));
                            callbackListener.onSuccess(bundle);
                        } else {
                            callbackListener.onFailed(new ObraTixError(responseJson.getInt("error_code"),
                                    responseJson.getString("error_msg")));
                        }
                    } catch (JSONException e) {
                        LogUtils.printExceptionStackTrace(e);
                        callbackListener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                    }
                } else {
                    callbackListener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                }
            }
        }.start();
    }

    /**
     * 查询设备(账号)登录状态
     */
    public void queryLoginStatus(final CallbackListener callbackListener) {
        new Thread() {
            public void run() {
                RequestHelper requestHelper = new RequestHelper(activity);
                // Differs from queryAuthStatus only in the value passed to queryStatus (1 here, 2
                // there); the success bundle carries nothing but result.
                String responseText = requestHelper.queryStatus(1);
                if (responseText != null && !responseText.equalsIgnoreCase("")) {
                    try {
                        JSONObject responseJson = new JSONObject(responseText);
                        int result = responseJson.getInt("result");
                        if (1 == result) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("result", 1);
                            callbackListener.onSuccess(bundle);
                        } else {
                            callbackListener.onFailed(new ObraTixError(responseJson.getInt("error_code"),
                                    responseJson.getString("error_msg")));
                        }
                    } catch (JSONException e) {
                        LogUtils.printExceptionStackTrace(e);
                        callbackListener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                    }
                } else {
                    callbackListener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                }
            }
        }.start();
    }

    /**
     * 查询认证状态
     */
    public void queryAuthStatus(final CallbackListener callbackListener) {
        new Thread() {
            public void run() {
                RequestHelper requestHelper = new RequestHelper(activity);
                // A success means only that the server returned result 1; no status details are
                // copied into the bundle.
                String responseText = requestHelper.queryStatus(2);
                if (responseText != null && !responseText.equalsIgnoreCase("")) {
                    try {
                        JSONObject responseJson = new JSONObject(responseText);
                        int result = responseJson.getInt("result");
                        if (1 == result) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("result", 1);
                            callbackListener.onSuccess(bundle);
                        } else {
                            callbackListener.onFailed(new ObraTixError(responseJson.getInt("error_code"),
                                    responseJson.getString("error_msg")));
                        }
                    } catch (JSONException e) {
                        LogUtils.printExceptionStackTrace(e);
                        callbackListener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                    }
                } else {
                    callbackListener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                }
            }
        }.start();
    }

    /**
     * 更新游戏服务器参数（需已登录或游客已登录）
     */
    public void updateGameConfig(String serverId, String serverName, String zoneId, String notifyUrl) {
        new Thread() {
            public void run() {
                try {
                    // Tourist status is read first, but a regular login takes precedence. If
                    // neither is logged in, or either check throws ObraTixExceptionCode,
                    // SdkConfig is left unchanged and nothing is activated.
                    final boolean isTouristLogined = SdkInitializer.statusChecker.checkIsTouristLogined(activity);
                    if (SdkInitializer.statusChecker.checkIsLogined(activity)) {
                        // SdkConfig is written before activate runs, so pay and payProduct see the
                        // new notifyUrl even if activate then throws. The tourist branch repeats
                        // the same four assignments.
                        com.obratix.android.model.SdkConfig.serverId = serverId;
                        com.obratix.android.model.SdkConfig.serverName = serverName;
                        com.obratix.android.model.SdkConfig.notifyUrl = notifyUrl;
                        com.obratix.android.model.SdkConfig.zoneId = zoneId;
                        // uid_long is sent as its decimal string, together with the stored access
                        // token of the logged-in user.
                        UserParcelable userInfo = new UserInfo(activity).getUser();
                        ActivateApi.activate(activity,
                                String.valueOf(userInfo.uid_long),
                                userInfo.access_token,
                                serverId,
                                serverName,
                                zoneId,
                                notifyUrl);
                    } else if (isTouristLogined) {
                        com.obratix.android.model.SdkConfig.serverId = serverId;
                        com.obratix.android.model.SdkConfig.serverName = serverName;
                        com.obratix.android.model.SdkConfig.notifyUrl = notifyUrl;
                        com.obratix.android.model.SdkConfig.zoneId = zoneId;
                        TouristUserParceable userInfo = new TouristUserInfo(activity).getUser();
                        ActivateApi.activate(activity,
                                String.valueOf(userInfo.uid_long),
                                userInfo.access_token,
                                serverId,
                                serverName,
                                zoneId,
                                notifyUrl);
                    }

                } catch (ObraTixExceptionCode e) {
                    // Only ObraTixExceptionCode is caught; any other exception ends this worker
                    // thread unhandled.
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        }.start();
    }

    public void queryBindResult(String yyteam, String yyexttask, CallbackListener callbackListener) {
        new Thread() {
            @Override
            public void run() {
                RequestHelper requestHelper = new RequestHelper(activity);
                String responseText = requestHelper.queryBindResult(activity, yyteam, yyexttask);
                if (responseText != null && !responseText.equalsIgnoreCase("")) {
                    try {
                        JSONObject responseJson = new JSONObject(responseText);
                        // Success depends on whether result is present, not on its value:
                        // {"result":0} still gives onSuccess with result "0", kept as a string.
                        if (responseJson.has("result")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("result", responseJson.optString("result"));
                            callbackListener.onSuccess(bundle);
                        } else {
                            callbackListener.onFailed(new ObraTixError(responseJson.getInt("error_code"),
                                    responseJson.getString("error_msg")));
                        }
                    } catch (JSONException e) {
                        LogUtils.printExceptionStackTrace(e);
                        callbackListener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                    }
                } else {
                    callbackListener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                }
            }
        }.start();
    }

    /**
     * SDK初始化，只在首次调用时创建实例
     */
    public static ObraTixImpl init(final boolean isDebug,
                                     final Activity activity,
                                     final String serverId,
                                     final String appId,
                                     final String appKey,
                                     final String cpId,
                                     InitCallbackListener initListener,
                                     ExitCallbackListener exitListener) {
        // Later calls return the existing instance and ignore all their arguments, including new
        // listeners; no lock is taken around this check.
        if (instance == null) {
            AppContextUtils.init(activity.getApplicationContext());
            // The application context is handed to AppContextUtils before construction; the
            // constructor then initialises AppContextHolder with the activity itself.
            instance = new ObraTixImpl(isDebug, activity, serverId, appId, appKey, cpId, initListener, exitListener);
        }
        return instance;
    }

    // The names GSCPubCommon and LoginStartupCallback call these by.
    public static ObraTixImpl createInstance(boolean isDebug, Activity activity, String serverId, String appId, String appKey, String cpId, InitCallbackListener initListener, ExitCallbackListener exitListener) {
        return init(isDebug, activity, serverId, appId, appKey, cpId, initListener, exitListener);
    }

    /**
     * appOnline, appOffline, appDestroy and getDistributor are plain aliases for onAppForeground,
     * onAppBackground, onAppDestroy and getChannel(Activity).
     */
    public static void appOnline(Activity context) {
        onAppForeground(context);
    }

    public static void appOffline(Activity context) {
        onAppBackground(context);
    }

    public static void appDestroy(Activity context) {
        onAppDestroy(context);
    }

    public static String getDistributor(Activity activity) {
        return getChannel(activity);
    }

    /**
     * 登录成功后启动数据采集
     */
    public final void collectData(Activity activity, String uid, DataCollectCallback exitCallback) {
        // serverId, appId and merchantId are read from SdkConfig at call time, so a serverId set
        // later by updateGameConfig is not in this model.
        DataParamsModel dataParamsModel = new DataParamsModel();
        dataParamsModel.setUid(uid);
        dataParamsModel.setServer_id(com.obratix.android.model.SdkConfig.serverId);
        dataParamsModel.setApp_id(com.obratix.android.model.SdkConfig.appId);
        dataParamsModel.setMerchant_id(com.obratix.android.model.SdkConfig.merchantId);

        // exitCallback is handed to DataCollectManager; the one login passes can end the whole
        // process.
        DataCollectManager.getInstance().initSdk(activity, dataParamsModel, com.obratix.android.model.SdkConfig.dataConfig, exitCallback);
    }

    public static void startCollectData(ObraTixImpl obraTixImpl, Activity activity, String uid, DataCollectCallback exitCallback) {
        obraTixImpl.collectData(activity, uid, exitCallback);
    }

    /**
     * 游戏退出时 相关回收
     *
     * @param context
     */
    public static void onAppDestroy(Activity context) {
        // Without an instance there is nothing to release. Any Throwable from DataCollectManager
        // is swallowed so shutdown carries on.
        if (instance != null) {
            try {
                DataCollectManager.getInstance().appDestroy(context);
            } catch (Throwable throwable) {
                // ignore
            }
        }
    }

    /**
     * activity 切后台时 业务处理
     *
     * @param context
     */
    public static void onAppBackground(Activity context) {

        if (instance != null) {
            // The background event is reported before collection goes offline; both steps are
            // skipped until init has created the instance.
            reportCustomEvent2("sdk_enter_background");
            try {
                DataCollectManager.getInstance().appOffline(context);
            } catch (Throwable throwable) {
                // ignore
            }
        }

    }

    /**
     * activity 切前台时，业务处理
     *
     * @param context
     */
    public static void onAppForeground(Activity context) {

        if (instance != null) {
            // Mirror of onAppBackground: reports sdk_become_active first, then brings collection
            // back online.
            reportCustomEvent2("sdk_become_active");
            try {
                DataCollectManager.getInstance().appOnline(context);
            } catch (Throwable throwable) {
                // ignore
            }
        }

    }

    public void showNetworkErrorDialog(final CallbackListener callbackListener) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Confirming and cancelling both report error 2002 to callbackListener, so the
                // caller hears back either way; PayOrderCallback and CustomPayOrderCallback turn
                // that into order-listener calls.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("提示");
                builder.setMessage("网络未连接，请先连接到互联网");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                callbackListener.onError(new ObraTixError(2002, ErrorMessages.getMessage(2002)));
                            }
                        });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callbackListener.onError(new ObraTixError(2002, ErrorMessages.getMessage(2002)));
                    }
                });
                builder.show();
            }
        };
        // Posting returns at once, so the worker thread that called this ends before the user
        // answers the dialog.
        mainHandler.post(runnable);
    }

    public void onAppResume(Activity context) {
        if (instance != null) {
            try {
                // Starts the collection heartbeat; any Throwable from DataCollectManager is
                // ignored.
                DataCollectManager.getInstance().startHeartBeat(context);
            } catch (Throwable throwable) {
                // ignore
            }
        }
    }

    public void onAppStop(Activity context) {
        if (instance != null) {
            // Reports sdk_offline, the same event logout and the data-collection exit send, before
            // stopping collection.
            reportCustomEvent2("sdk_offline");
            try {
                DataCollectManager.getInstance().stop(context);
            } catch (Throwable throwable) {
                // ignore
            }
        }
    }

    /**
     * Static and independent of the instance: it uses its own activity and runs RequestHelper's
     * one-time init itself.
     */
    public static void fetchTargetUrl(final Activity activity, final String appId, final String token, String channel, final CallbackListener callbackListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestHelper requestHelper = new RequestHelper(activity);
                // Only the first caller that takes the lock while initialized is false runs
                // requestHelper.init(). Later callers, and any call after setInitialized(true),
                // skip it.
                synchronized (getInstanceLock()) {
                    if (!isInitialized()) {
                        requestHelper.init();
                        setInitialized(true);
                    }
                }
                String responseStr = requestHelper.getTargetUrl(appId, token, channel);
                // TextUtils.isEmpty covers both null and "".
                if (TextUtils.isEmpty(responseStr)) {
                    callbackListener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                } else {
                    try {
                        JSONObject respJson = new JSONObject(responseStr);
                        // As in queryBindResult, any result key counts as success. optInt turns a
                        // non-numeric result into 0, and target_url defaults to "".
                        if (respJson.has("result")) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("result", respJson.optInt("result"));
                            bundle.putString("target_url", respJson.optString("target_url"));
                            callbackListener.onSuccess(bundle);
                        } else {
                            callbackListener.onFailed(new ObraTixError(respJson.getInt("error_code"),
                                    respJson.getString("error_msg")));
                        }
                    } catch (JSONException e) {
                        // Unlike the other request methods, parse errors here are not logged.
                        callbackListener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                    }
                }
            }
        }).start();
    }

    /**
     * 是否已执行过一次性初始化
     *
     * @return 是否初始化
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * SDK实例
     *
     * @return SDK实例
     */
    public static ObraTixImpl getInstance() {
        return instance;
    }

    /**
     * 获取渠道信息，读取失败时为 "1"
     *
     * @return 渠道信息
     */
    public static String getChannel(Activity activity) {
        // Reads distributor.txt through SdkConfig.readFile on every call; the result is not
        // cached.
        String channel = com.obratix.android.model.SdkConfig.readFile(activity, "distributor.txt");

        if (TextUtils.isEmpty(channel)) {
            channel = "1";
        }

        return channel;
    }

    /**
     * 获取设备id
     *
     * @return 设备id
     */
    public static String getDeviceId(Activity activity) {
        String deviceId = "";
        try {
            // Uses SdkConfig.deviceId unless it is empty or exactly "|||"; otherwise it uses the
            // stored buvid. If either lookup throws, "" is returned.
            deviceId = !TextUtils.isEmpty(com.obratix.android.model.SdkConfig.deviceId) && !TextUtils.equals(com.obratix.android.model.SdkConfig.deviceId, "|||") ? com.obratix.android.model.SdkConfig.deviceId : BuvidFileManager.getInstance().getBuvid();
        } catch (Throwable e) {
            // ignore
        }
        return deviceId;
    }

    public static String getChannel() {
        // Unlike getChannel(Activity), returns the configured field as it is, with no file read
        // and no "1" fallback.
        return com.obratix.android.model.SdkConfig.channel;
    }

    public static void trackEvent(String eventCode) {
        // Same as reportCustomEvent2; login, logout and the data-collection exit path use this
        // name.
        reportCustomEvent2(eventCode);
    }

    public static void reportCustomEvent2(String eventCode) {
        try {
            // Every event is sent with an empty parameter map, and any Throwable is dropped so
            // reporting cannot break the calling flow.
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", eventCode, "", "1", new HashMap<String, String>());
        } catch (Throwable throwable) {
            // ignore
        }
    }

    public static Object getInstanceLock() {
        return instanceLock;
    }

    /**
     * Returns the value just stored, so a caller can set and test it in one expression.
     */
    public static boolean setInitialized(boolean initialized) {
        ObraTixImpl.initialized = initialized;
        return ObraTixImpl.initialized;
    }

    /**
     * Written by the order threads from their worker threads without a lock, so the last writer
     * wins when orders overlap.
     */
    public static String setResponseText(ObraTixImpl obraTixImpl, String responseText) {
        obraTixImpl.responseText = responseText;
        return obraTixImpl.responseText;
    }

    public static JSONObject setResponseJson(ObraTixImpl obraTixImpl, JSONObject responseJson) {
        obraTixImpl.responseJson = responseJson;
        return obraTixImpl.responseJson;
    }

    /**
     * Lets PayOrderThread and CustomPayOrderThread reach the activity for their connectivity
     * checks and requests.
     */
    public static Activity getActivity(ObraTixImpl obraTixImpl) {
        return obraTixImpl.activity;
    }

    /**
     * Returns whatever the most recent order thread stored, which may belong to a different order
     * than the caller's.
     */
    public static String getResponseText(ObraTixImpl obraTixImpl) {
        return obraTixImpl.responseText;
    }

    public static JSONObject getResponseJson(ObraTixImpl obraTixImpl) {
        return obraTixImpl.responseJson;
    }
}
