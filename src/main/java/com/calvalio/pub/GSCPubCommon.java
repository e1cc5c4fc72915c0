/*
 * Exposes the game SDK's public calls and forwards each one to one of two backends, GscSdkManager
 * or ObraTixImpl, chosen by the static newSdkEnabled flag. init sets up shared services, then
 * start-up runs as a chain: initConfig, checkAgreementAndInit, initSdkCore and fetchHotConfig. An
 * agreement screen opened by the checks pauses that chain until the cb_web callback resumes it.
 * dispatchGrayConfig reads the downloaded hot config and may flip newSdkEnabled, so routed calls
 * made after that may reach the other backend. New-backend results arrive as JSON strings and are
 * turned into Bundles or ObraTixError values for the game's listeners, and cloud archive calls
 * first pass through checkArchiveInit.
 */
package com.calvalio.pub;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.baseconnnect.BaseSDKConnectManager;
import com.base.bgcplugin.exception.InitializationException;
import com.base.commonlib.callback.CallbackManager;
import com.base.commonlib.config.AttriConfigHelper;
import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.ValueType;
import com.base.commonlib.toast.ToastUtils;
import com.base.commonlib.udid.Udids;
import com.base.router.launcher.Router;
import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.vallerex.cloudgame.message.CloudGameMessage;
import com.obratix.android.ObraTixImpl;
import com.obratix.android.SdkInitializer;
import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.TouristUserInfo;
import com.obratix.android.model.UserInfo;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.GlobalSettings;
import com.calvalio.base.RouteListener;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.interceptors.CaptchaInterceptor;
import com.calvalio.base.interceptors.ParamsSignInterceptors;
import com.calvalio.base.interceptors.PreInterceptor;
import com.calvalio.base.interceptors.Retry403Interceptor;
import com.calvalio.base.interceptors.RetryInterceptor;
import com.calvalio.base.interceptors.WaterInterceptors;
import com.calvalio.base.interfaces.RequestHelper;
import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.model.CallBackModel;
import com.calvalio.base.model.CaptchaH5Model;
import com.calvalio.base.model.JSResModel;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.LoginUtils;
import com.calvalio.base.utils.MessageStore;
import com.calvalio.common_interface.interfaces.CommonPresenter;
import com.calvalio.free.model.FreeResModel;
import com.calvalio.login_service.agreement.AgreementNavigator;
import com.calvalio.pub.deploy.DeployCallback;
import com.calvalio.pub.deploy.DeployManager;
import com.calvalio.webcontainer.ContainerLauncher;
import com.calvalio.webcontainer.bridgehandler.OpenUriBridgeHandler;
import com.calvalio.webcontainer.WebContainerConfig;
import com.calvalio_config.net.ConfigPresenter;
import com.http.lib.exception.HttpException;

import copy.google.json.JSON;

import java.util.Map;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AdModuleManager;
import unnamed.AgreementStore;
import unnamed.AppExecutors;
import unnamed.BundleCallback;
import unnamed.CloudStorageManager;
import unnamed.PackageManagerProvider;
import unnamed.RequestConfig;
import unnamed.RequestListener;

/**
 * Facade that sends each call either to GscSdkManager or to ObraTixImpl, depending on
 * newSdkEnabled. share and getAdChannel always use GscSdkManager.
 */
public class GSCPubCommon {
    /**
     * Picks the backend for every routed call. It starts true and only dispatchGrayConfig changes
     * it, once the hot config arrives, so calls made before then use the new backend.
     */
    private static boolean newSdkEnabled = true;
    /**
     * The cb_web callback sets this to true when the agreement result has an empty web value or an
     * empty toast value; login reads it.
     */
    private static boolean privacyPolicyAgreed = false;
    /**
     * volatile so that the double-checked locking in getInstance never hands out a reference to an
     * object that is still being built.
     */
    private static volatile GSCPubCommon instance;

    /**
     * Reads the flag without locking; the value can change once dispatchGrayConfig has run.
     */
    public static boolean isNewSdkEnabled() {
        return newSdkEnabled;
    }

    public static GSCPubCommon getInstance() {
        // The first null check skips the lock once the instance exists; the second, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (null == instance) {
            synchronized (GSCPubCommon.class) {
                if (null == instance) {
                    instance = new GSCPubCommon();
                }
            }
        }
        return instance;
    }


    /**
     * Returns at once for a null application, so a missing Application never reaches
     * DeployManager.
     */
    public static void applicationAttach(Application application) {
        if (application == null) {
            return;
        }

        try {
            // If init throws InitializationException, the register call below is skipped and the
            // exception is only printed, so attach never fails the host application.
            DeployManager.getInstance().init(application);

            PackageManagerProvider.register(application, new DeployCallback(application));
        } catch (InitializationException e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化 SDK
     */
    public void init(final Activity activity, String appId, String gameId, String appKey,
                     String appSecret, InitCallbackListener initCallbackListener, ExitListener exitListener) {
        // Clears the stored agreement message before the agreement checks later in the start-up
        // chain run.
        MessageStore.clearAgreementMessage(activity);

        // Has to run before the AttriConfigHelper call below, which reads UpDataModel.getSdk_ver()
        // to build its request.
        UpDataModel.init(activity, appId, gameId, appKey, appSecret);

        // Builds the shared network client with its timeouts and interceptor list; see
        // initHttpClient.
        initHttpClient(activity.getApplication());

        // DeviceUtil is set up here, well before the chain reaches dispatchGrayConfig, which reads
        // the udid, brand, model and OS version from it.
        DeviceUtil.getInstance().init(activity.getApplication());

        // Fetches attribution config for this game and SDK version. When it completes,
        // BaseSDKConnectManager is told to update.
        AttriConfigHelper.getConfig("https://api.gamesdk.example", "1", gameId, UpDataModel.getSdk_ver(), new AttriConfigHelper.OnCompletionListener() {
            @Override
            public void onComplete() {
                BaseSDKConnectManager.getInstance().update();
            }
        });

        // Router has to be ready before any Router.getInstance().build call, which openUri and
        // checkAgreementAndInit both make.
        Router.init(activity.getApplication());

        AdModuleManager.getInstance().init(activity.getApplication());

        ToastUtils.init(activity.getApplication());

        // A cloud package talks to the cloud host it runs on: the host hands over its player's login.
        if (CommonTools.isCloudGame(activity)) {
            CloudGameMessage.getInstance().init(activity, new CloudGameLogin());
        }

        // Hands the rest of start-up to the callback chain. The init and exit listeners are not
        // called in this method; they are carried along and used only after the config and
        // agreement steps.
        initConfig(activity, appId, gameId, appKey, appSecret, initCallbackListener, exitListener);
    }


    /**
     * 登录
     */
    public void login(final CallbackListener callbackListener) {
        // New backend: the game's listener is wrapped in a JSON-string Callback and registered
        // with GscSdkManager. Old backend: a pass-through CallbackListener that also clears cloud
        // storage credentials.
        if (newSdkEnabled) {
            // Any exception from marking the privacy policy agreed is swallowed so that login
            // still goes ahead.
            try {
                if (!privacyPolicyAgreed) {
                    DeviceUtil.getInstance().setAgreePrivacyPolicy();
                }
            } catch (Exception e) {
                // ignore
            }
            GscSdkManager.getInstance().registerLoginCallback(new Callback() {

                @Override
                public void onFailed(String jsonModel) {
                    if (callbackListener != null) {
                        CallBackModel callBackModel;
                        // The failure JSON is parsed into CallBackModel and its code string
                        // becomes the integer error code. For example, code "1003" with msg "x"
                        // gives onFailed(1003, "x"). If parsing or the number conversion throws,
                        // the listener gets onError with the fixed code 2001 instead.
                        try {
                            callBackModel = new JSON().fromJson(jsonModel, CallBackModel.class);
                            ObraTixError error = new ObraTixError(Integer.valueOf(callBackModel.code).intValue(), callBackModel.msg);
                            callbackListener.onFailed(error);
                        } catch (Throwable e) {
                            ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                            callbackListener.onError(error);
                        }
                    }
                }

                @Override
                public void onSuccess(String jsonModel) {
                    if (callbackListener != null) {
                        UserInfoModel userInfo;
                        try {
                            // Maps UserInfoModel onto the Bundle keys games read. uname fills both
                            // username and nickname, access_key fills both access_token and
                            // refresh_token, and result is always 1 on this path.
                            userInfo = new JSON().fromJson(jsonModel, UserInfoModel.class);

                            Bundle bundle = new Bundle();
                            bundle.putInt("result", 1);
                            bundle.putString("uid", userInfo.uid);
                            bundle.putString("username", userInfo.uname);
                            bundle.putString("nickname", userInfo.uname);
                            bundle.putString("access_token", userInfo.access_key);
                            bundle.putString("expire_times", userInfo.expires);
                            bundle.putString("refresh_token", userInfo.access_key);
                            callbackListener.onSuccess(bundle);

                            // 登录成功，同步连网uid信息
                            BaseSDKConnectManager.getInstance().trackLogin(userInfo.uid);
                        } catch (Throwable e) {
                            ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                            callbackListener.onError(error);
                            // Returning here skips the agreement-version write when the login data
                            // could not be used.
                            return;
                        }

                        // Sits in its own try so that a failed agreement-version write never turns
                        // a success that was already delivered into an error.
                        try {
                            CommonTools.putUidsAgreementVersionV11(userInfo.uid);
                        } catch (Throwable e) {
                            // ignore
                        }
                    }
                }
            });
        } else {
            // Old backend: results pass through unchanged, and cloud storage credentials are
            // cleared on each of the three outcomes before the game's listener runs.
            ObraTixImpl.getInstance().login(new CallbackListener() {
                @Override
                public void onSuccess(Bundle bundle) {
                    //登录后重新设置初始化
                    CloudStorageManager.getInstance().setCredentials((String) null,
                            (String) null, (Map) null);
                    if (callbackListener != null) {
                        callbackListener.onSuccess(bundle);
                        try {
                            // The uid comes from the old backend's Bundle; a missing key or a
                            // failed write is ignored.
                            String uid = bundle.getString("uid");
                            CommonTools.putUidsAgreementVersionV11(uid);
                        } catch (Throwable e) {
                            // ignore
                        }
                    }
                }

                @Override
                public void onError(ObraTixError obraTixError) {
                    CloudStorageManager.getInstance().setCredentials((String) null,
                            (String) null, (Map) null);
                    if (callbackListener != null) {
                        callbackListener.onError(obraTixError);
                    }
                }

                @Override
                public void onFailed(ObraTixError obraTixError) {
                    CloudStorageManager.getInstance().setCredentials((String) null,
                            (String) null, (Map) null);
                    if (callbackListener != null) {
                        callbackListener.onFailed(obraTixError);
                    }
                }
            });
        }
    }

    /**
     * 退出登录
     *
     * @param callbackListener 回调
     */
    public void logout(CallbackListener callbackListener) {
        // Removes the agreement version stored under the "init" key before either backend logs
        // out.
        CommonTools.removeUidAgreementVersionV1("init");

        if (newSdkEnabled) {
            // The new backend's logout is not waited on: success with result 1 and a tips text is
            // reported right after the call returns.
            GscSdkManager.getInstance().logout();
            if (callbackListener != null) {
                //注销成功回调
                Bundle bundle = new Bundle();
                bundle.putInt("result", 1);
                bundle.putString("tips", "注销成功");
                callbackListener.onSuccess(bundle);

                // Reports uid "0" to the connect manager, in place of the real uid that login
                // reports.
                BaseSDKConnectManager.getInstance().trackLogin("0");
            }
        } else {
            ObraTixImpl.getInstance().logout(callbackListener);
        }

        //注销后重新设置初始化
        CloudStorageManager.getInstance().setCredentials((String) null,
                (String) null, (Map) null);
    }

    /**
     * 判断是否登录成功
     */
    public void isLogin(CallbackListener callbackListener) {
        if (newSdkEnabled) {
            // A result of "1" means logged in; any other string, null included, gives
            // logined=false. onFailed ignores its payload and always reports the fixed 2001 error.
            GscSdkManager.getInstance().checkLoggedIn(new Callback() {

                @Override
                public void onFailed(String jsonModel) {
                    if (callbackListener != null) {
                        ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                        callbackListener.onError(error);
                    }
                }

                @Override
                public void onSuccess(String jsonModel) {
                    if (callbackListener != null) {

                        Bundle bundle;
                        try {
                            bundle = new Bundle();
                            bundle.putInt("result", 1);
                            bundle.putBoolean("logined", TextUtils.equals("1", jsonModel));
                            callbackListener.onSuccess(bundle);
                        } catch (Throwable e) {
                            ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                            callbackListener.onError(error);
                        }
                    }
                }
            });
        } else {
            ObraTixImpl.getInstance().isLogin(callbackListener);
        }
    }

    /**
     * 是否实名认证
     */
    public void isRealNameAuth(CallbackListener callbackListener) {
        if (newSdkEnabled) {
            // Same mapping as isLogin: "1" gives isRealNameAuth=true and anything else false;
            // failures always become the 2001 error.
            GscSdkManager.getInstance().checkRealnameVerified(new Callback() {
                @Override
                public void onFailed(String jsonModel) {
                    if (callbackListener != null) {
                        ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                        callbackListener.onError(error);
                    }
                }

                @Override
                public void onSuccess(String jsonModel) {
                    if (callbackListener != null) {
                        Bundle bundle;
                        try {
                            bundle = new Bundle();
                            bundle.putInt("result", 1);
                            bundle.putBoolean("isRealNameAuth", TextUtils.equals("1", jsonModel));
                            callbackListener.onSuccess(bundle);
                        } catch (Throwable e) {
                            ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                            callbackListener.onError(error);
                        }
                    }
                }
            });
        } else {
            ObraTixImpl.getInstance().isRealNameAuth(callbackListener);
        }
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(CallbackListener callbackListener) {
        if (newSdkEnabled) {
            // Unlike login's Bundle, this one has no nickname key and adds last_login_time,
            // s_avatar and avatar. refresh_token again repeats access_key.
            GscSdkManager.getInstance().getUserInfo(new Callback() {

                @Override
                public void onFailed(String jsonModel) {
                    if (callbackListener != null) {
                        CallBackModel callBackModel;
                        try {
                            callBackModel = new JSON().fromJson(jsonModel, CallBackModel.class);
                            ObraTixError error = new ObraTixError(Integer.valueOf(callBackModel.code).intValue(), callBackModel.msg);
                            callbackListener.onFailed(error);
                        } catch (Throwable e) {
                            ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                            callbackListener.onError(error);
                        }
                    }
                }

                @Override
                public void onSuccess(String jsonModel) {
                    if (callbackListener != null) {

                        UserInfoModel userInfo;
                        try {
                            userInfo = new JSON().fromJson(jsonModel, UserInfoModel.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("result", 1);
                            bundle.putString("uid", userInfo.uid);
                            bundle.putString("username", userInfo.uname);
                            bundle.putString("access_token", userInfo.access_key);
                            bundle.putString("expire_times", userInfo.expires);
                            bundle.putString("refresh_token", userInfo.access_key);
                            bundle.putString("last_login_time", userInfo.login_time);
                            bundle.putString("s_avatar", userInfo.s_face);
                            bundle.putString("avatar", userInfo.face);
                            callbackListener.onSuccess(bundle);
                        } catch (Throwable e) {
                            ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                            callbackListener.onError(error);
                        }

                    }
                }
            });
        } else {
            ObraTixImpl.getInstance().getUserInfo(callbackListener);
        }

    }

    /**
     * 开启心跳上报
     */
    public void startHeart(Activity activity) {
        // Each backend has its own activity hook: the new one attaches the activity, and the old
        // one gets onAppResume.
        if (newSdkEnabled) {
            GscSdkManager.getInstance().attachActivity(activity);
        } else {
            ObraTixImpl.getInstance().onAppResume(activity);
        }
    }

    /**
     * 停止心跳上报
     */
    public void stopHeart(Activity activity) {
        // Counterpart of startHeart: the new backend gets onActivityStopped and the old one gets
        // onAppStop.
        if (newSdkEnabled) {
            GscSdkManager.getInstance().onActivityStopped(activity);
        } else {
            ObraTixImpl.getInstance().onAppStop(activity);
        }
    }

    /**
     * 应用回到前台，按记录的类型弹出协议
     */
    public void appOnline(Activity activity) {
        try {
            // Agreement type "1", "2" and "3" call navigateToAgreement with 5, 1 and 0 in turn; an
            // empty or any other value opens nothing. Errors here are swallowed, so the lifecycle
            // call below always runs.
            String agreementType = MessageStore.getAgreementType(activity);
            if (!TextUtils.isEmpty(agreementType)) {
                if (TextUtils.equals("1", agreementType)) {
                    AgreementNavigator.navigateToAgreement(activity, 5);
                } else if (TextUtils.equals("2", agreementType)) {
                    AgreementNavigator.navigateToAgreement(activity, 1);
                } else if (TextUtils.equals("3", agreementType)) {
                    AgreementNavigator.navigateToAgreement(activity, 0);
                }
            }
        } catch (Throwable e) {
        }
        if (newSdkEnabled) {
            GscSdkManager.getInstance().onAppOnline(activity);
        } else {
            ObraTixImpl.appOnline(activity);
        }
    }

    /**
     * 应用进入后台
     */
    public void appOffline(Activity activity) {
        // Plain forward to whichever backend is active; no agreement or credential handling here.
        if (newSdkEnabled) {
            GscSdkManager.getInstance().onAppOffline(activity);
        } else {
            ObraTixImpl.appOffline(activity);
        }
    }

    /**
     * 应用销毁
     */
    public void appDestroy(Activity activity) {
        // Cloud game messaging is torn down on both backends, whether or not init found a cloud
        // game.
        CloudGameMessage.getInstance().appDestroy();
        if (newSdkEnabled) {
            GscSdkManager.getInstance().onAppDestroy(activity);
        } else {
            ObraTixImpl.appDestroy(activity);
        }
    }

    /**
     * 上报Game Id区服
     */
    public void notifyZone(String gameId,
                           String gameName,
                           String serverId,
                           String serverName) {
        // The four zone values are forwarded unchanged; the old backend names this
        // updateGameConfig.
        if (newSdkEnabled) {
            GscSdkManager.getInstance().notifyZoneChange(gameId, gameName, serverId, serverName);
        } else {
            ObraTixImpl.getInstance().updateGameConfig(gameId, gameName, serverId, serverName);
        }
    }

    /**
     * 创建Game Id角色名
     */
    public void createRole(String gameId,
                           String roleName) {
        // Forwards the role name as given; no check is made here for empty values.
        if (newSdkEnabled) {
            GscSdkManager.getInstance().createGameRole(gameId, roleName);
        } else {
            ObraTixImpl.getInstance().createRole(gameId, roleName);
        }
    }


    /**
     * 账户保护
     */
    public void accountProtect(CallbackListener callbackListener) {
        if (newSdkEnabled) {
            // Success reports the parsed code string under result, not a fixed 1. The old backend
            // has no counterpart, so with a listener it always fails with 6004.
            GscSdkManager.getInstance().showAccountProtect(new Callback() {

                @Override
                public void onFailed(String jsonModel) {
                    if (callbackListener != null) {
                        CallBackModel callBackModel;
                        try {
                            callBackModel = new JSON().fromJson(jsonModel, CallBackModel.class);
                            ObraTixError error = new ObraTixError(Integer.valueOf(callBackModel.code).intValue(), callBackModel.msg);
                            callbackListener.onFailed(error);
                        } catch (Throwable e) {
                            ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                            callbackListener.onError(error);
                        }
                    }
                }

                @Override
                public void onSuccess(String jsonModel) {
                    if (callbackListener != null) {
                        CallBackModel callBackModel;
                        try {
                            callBackModel = new JSON().fromJson(jsonModel, CallBackModel.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("result", callBackModel.code);
                            callbackListener.onSuccess(bundle);
                        } catch (Throwable e) {
                            ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                            callbackListener.onError(error);
                        }

                    }
                }
            });

        } else {
            if (callbackListener != null) {
                ObraTixError error = new ObraTixError(Integer.valueOf("6004").intValue(), "暂不支持此功能");
                callbackListener.onFailed(error);
            }
        }
    }

    /**
     * 支付
     *
     * @param bbUid            写入游戏角色系统的用户bbuid
     * @param openId           用户渠道的用户ID
     * @param roleId           用户游戏角色id
     * @param serverId         用户选择的服务器id
     * @param money            充值的实际金额（单位为分）
     * @param gamePrice        商品在游戏中的价格
     * @param outTradeNo       游戏机发单请求唯一单号
     * @param productName      商品名称
     * @param productDesc      商品详情
     * @param extensionInfo    原样返回参数
     * @param notify_url       回调地址
     * @param orderSign        订单签名信息
     * @param callbackListener 游戏客户端需要实现的回调接口
     */
    public void pay(long bbUid, String openId, String roleId, String serverId,
                    int money, int gamePrice, String outTradeNo, String productName,
                    String productDesc, String extensionInfo, String notify_url,
                    String orderSign, OrderCallbackListener callbackListener) {
        if (newSdkEnabled) {
            try {
                // A preload failure is ignored so that payment still starts.
                CommonPresenter.preload();
            } catch (Exception e) {
                // ignore
            }

            // Refuses an order for a different account. A cached uid "1001" with bbUid 1002 fails
            // with 7201, keyed by outTradeNo. With no cached user the check is skipped and the
            // order goes ahead.
            UserInfoModel oldUser = GscSdkManager.getInstance().getCachedUserInfo();
            if (oldUser != null && !TextUtils.equals(oldUser.uid, String.valueOf(bbUid))) {
                callbackListener.onError(outTradeNo, new ObraTixError(7201, "uid与SDK当前登录账号不匹配，请尝试重新登录"));
                return;
            }
            //创建订单
            OrderReqModel orderReqModel = new OrderReqModel();
            // Only these fields reach the new backend; serverId is used on the old path alone.
            orderReqModel.setOrigin_uid(String.valueOf(bbUid));
            orderReqModel.setRole(roleId);
            orderReqModel.setMoney(money);
            orderReqModel.setGame_money(gamePrice);
            orderReqModel.setOut_trade_no(outTradeNo);
            orderReqModel.setProduct_name(productName);
            orderReqModel.setProduct_desc(productDesc);
            orderReqModel.setExtension_info(extensionInfo);
            orderReqModel.setNotify_url(notify_url);
            orderReqModel.setOrder_sign(orderSign);
            orderReqModel.setUsername(openId);
            GscSdkManager.getInstance().startPay(orderReqModel, new Callback() {
                @Override
                public void onFailed(final String jsonModel) {
                    if (callbackListener != null) {
                        CallBackModel callBackModel;
                        try {
                            callBackModel = new JSON().fromJson(jsonModel, CallBackModel.class);
                            // An empty server msg is swapped for a fixed fallback text, so the
                            // game always receives a message; the error is keyed by the caller's
                            // outTradeNo.
                            ObraTixError error = new ObraTixError(Integer.valueOf(callBackModel.code).intValue(), !TextUtils.isEmpty(callBackModel.msg) ? callBackModel.msg : "支付失败");
                            callbackListener.onFailed(outTradeNo, error);
                        } catch (Throwable e) {
                            ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                            callbackListener.onError(outTradeNo, error);
                        }
                    }
                }

                @Override
                public void onSuccess(final String jsonModel) {
                    if (callbackListener != null) {
                        CallBackModel callBackModel;
                        try {
                            callBackModel = new JSON().fromJson(jsonModel, CallBackModel.class);
                            // Success reports out_trade_no and bs_trade_no as the server returned
                            // them, not the outTradeNo argument.
                            callbackListener.onSuccess(callBackModel.out_trade_no, callBackModel.bs_trade_no);
                        } catch (Throwable e) {
                            ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                            callbackListener.onError(outTradeNo, error);
                        }
                    }
                }
            });
        } else {
            ObraTixImpl.getInstance().pay(bbUid, openId, roleId, serverId, money, gamePrice, outTradeNo,
                    productName, productDesc, extensionInfo, notify_url, orderSign, callbackListener);
        }
    }

    /**
     * 支付
     *
     * @param bbUid            写入游戏角色系统的用户bbuid
     * @param openId           用户渠道的用户ID
     * @param roleId           用户游戏角色id
     * @param serverId         用户选择的服务器id
     * @param callbackListener 游戏客户端需要实现的回调接口
     * @param productId        商品id
     */
    public void payV2(long bbUid, String openId, String roleId, String serverId, String productId, OrderCallbackListener callbackListener) {
        //直接通过商品id来创建订单
        if (newSdkEnabled) {
            // Same account guard as pay, but the error is keyed by productId because there is no
            // trade number yet.
            UserInfoModel oldUser = GscSdkManager.getInstance().getCachedUserInfo();
            if (oldUser != null && !TextUtils.equals(oldUser.uid, String.valueOf(bbUid))) {
                callbackListener.onError(productId, new ObraTixError(7201, "uid与SDK当前登录账号不匹配，请尝试重新登录"));
                return;
            }
            //创建订单
            OrderReqModel orderReqModel = new OrderReqModel();
            // The order is built from uid, role and product id only; openId and serverId reach
            // only the old backend.
            orderReqModel.setOrigin_uid(String.valueOf(bbUid));
            orderReqModel.setRole(roleId);
            orderReqModel.setProduct_id(productId);
            GscSdkManager.getInstance().startPayOrder(orderReqModel, new Callback() {
                @Override
                public void onFailed(final String jsonModel) {
                    if (callbackListener != null) {
                        CallBackModel callBackModel;
                        try {
                            callBackModel = new JSON().fromJson(jsonModel, CallBackModel.class);
                            ObraTixError error = new ObraTixError(Integer.valueOf(callBackModel.code).intValue(), callBackModel.msg);
                            callbackListener.onFailed(productId, error);
                        } catch (Throwable e) {
                            ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                            callbackListener.onError(productId, error);
                        }
                    }
                }

                @Override
                public void onSuccess(final String jsonModel) {
                    if (callbackListener != null) {
                        CallBackModel callBackModel;
                        try {
                            callBackModel = new JSON().fromJson(jsonModel, CallBackModel.class);
                            // The game gets productId back as the first argument, paired with the
                            // server's bs_trade_no.
                            callbackListener.onSuccess(productId, callBackModel.bs_trade_no);
                        } catch (Throwable e) {
                            ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                            callbackListener.onError(productId, error);
                        }
                    }
                }
            });
        } else {
            ObraTixImpl.getInstance().payProduct(bbUid, openId, roleId, serverId, productId, callbackListener);
        }
    }

    /**
     * 订单恢复查询
     */
    public void getOrderResume(String orderId, String type, CallbackListener callbackListener) {
        if (newSdkEnabled) {
            // Success hands back the raw JSON string under result without parsing it; failures are
            // parsed as in login.
            GscSdkManager.getInstance().resumeOrder(orderId, type, new Callback() {

                @Override
                public void onFailed(String jsonModel) {
                    if (callbackListener != null) {
                        CallBackModel callBackModel;
                        try {
                            callBackModel = new JSON().fromJson(jsonModel, CallBackModel.class);
                            ObraTixError error = new ObraTixError(Integer.valueOf(callBackModel.code).intValue(), callBackModel.msg);
                            callbackListener.onFailed(error);
                        } catch (Throwable e) {
                            ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                            callbackListener.onError(error);
                        }
                    }
                }

                @Override
                public void onSuccess(String jsonModel) {
                    if (callbackListener != null) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("result", jsonModel);
                            callbackListener.onSuccess(bundle);
                        } catch (Throwable e) {
                            ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                            callbackListener.onError(error);
                        }

                    }
                }
            });
        } else {
            // The old backend answers this through queryBindResult with the same orderId and type.
            ObraTixImpl.getInstance().queryBindResult(orderId, type, callbackListener);
        }
    }


    /**
     * 退出游戏
     */
    public void exit(ExitCallbackListener exitCallbackListener) {
        // The new path only registers a wrapper. The game's ExitCallbackListener runs when
        // GscSdkManager calls that wrapper's onExit, and a null listener is tolerated.
        if (newSdkEnabled) {
            GscSdkManager.getInstance().registerLogoutExit(new ExitListener() {
                @Override
                public void onExit() {
                    if (exitCallbackListener != null) {
                        exitCallbackListener.onExit();
                    }
                }
            });
        } else {
            ObraTixImpl.getInstance().exit(exitCallbackListener);
        }
    }

    /**
     * 设置账号监听，仅旧SDK生效
     */
    public void setAccountListener(AccountCallBackListener listener) {
        // Does nothing on the new backend; only ObraTixImpl takes an account listener.
        if (!newSdkEnabled) {
            ObraTixImpl.getInstance().setAccountListener(listener);
        }
    }

    /**
     * 分享
     */
    public void share(Activity activity, BaseShareParam param, ShareLisener lisener) {
        // Always uses GscSdkManager, whatever value newSdkEnabled holds.
        GscSdkManager.getInstance().share(activity, param, lisener);
    }

    /**
     * 分享到指定平台
     */
    public void share(Activity activity, SharePlatform platform, BaseShareParam param, ShareLisener lisener) {
        // Same as the overload above, but the platform is passed on to GscSdkManager.
        GscSdkManager.getInstance().share(activity, platform, param, lisener);
    }

    /**
     * 刷新免费流量url
     */
    public void getFreeUrl(Activity activity, String uid, String channelId, String token,
                           CallbackListener callbackListener) {
        if (newSdkEnabled) {
            GscSdkManager.getInstance().requestFree(uid, channelId, token, new Callback() {

                @Override
                public void onFailed(String jsonModel) {
                    if (callbackListener != null) {
                        // Any failure payload is dropped and reported as the fixed 2001 error.
                        ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                        callbackListener.onError(error);
                    }
                }

                @Override
                public void onSuccess(String jsonModel) {
                    if (callbackListener != null) {
                        FreeResModel freeResModel;
                        try {
                            freeResModel = new JSON().fromJson(jsonModel, FreeResModel.class);

                            Bundle bundle = new Bundle();
                            // flag has to be a numeric string. "1" gives result 1, while a
                            // non-numeric or null flag throws and becomes the 2001 error.
                            bundle.putInt("result", Integer.valueOf(freeResModel.flag));
                            bundle.putString("target_url", freeResModel.target_url);
                            callbackListener.onSuccess(bundle);
                        } catch (Throwable e) {
                            ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                            callbackListener.onError(error);
                        }
                    }
                }
            });
        } else {
            ObraTixImpl.fetchTargetUrl(activity, uid, channelId, token, callbackListener);
        }
    }

    /**
     * 判断是否提示过隐私协议
     */
    public void showAgreementWithPrivacy(CallbackListener callbackListener) {
        if (newSdkEnabled) {
            // Success carries only result 1 and does not read the callback payload; failures
            // become 2001.
            GscSdkManager.getInstance().showUserAgreement(new Callback() {

                @Override
                public void onFailed(String jsonModel) {
                    if (callbackListener != null) {
                        ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                        callbackListener.onError(error);
                    }
                }

                @Override
                public void onSuccess(String jsonModel) {
                    if (callbackListener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("result", 1);
                        callbackListener.onSuccess(bundle);
                    }
                }
            });
        } else {
            ObraTixImpl.getInstance().queryAuthStatus(callbackListener);
        }
    }

    /**
     * 判断是否提示过用户协议
     */
    public void showAgreementWithLicence(CallbackListener callbackListener) {
        if (newSdkEnabled) {
            // As with the method above, only result 1 is reported on success and the payload is
            // not read.
            GscSdkManager.getInstance().showPrivacyAgreement(new Callback() {

                @Override
                public void onFailed(String jsonModel) {
                    if (callbackListener != null) {
                        ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                        callbackListener.onError(error);
                    }
                }

                @Override
                public void onSuccess(String jsonModel) {
                    if (callbackListener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("result", 1);
                        callbackListener.onSuccess(bundle);
                    }
                }
            });
        } else {
            ObraTixImpl.getInstance().queryLoginStatus(callbackListener);
        }
    }

    /**
     * 打开极验
     */
    public void showGeetestView(CallbackListener callbackListener) {
        if (newSdkEnabled) {
            GscSdkManager.getInstance().startCaptcha(new Callback() {

                @Override
                public void onFailed(String jsonModel) {
                    if (callbackListener != null) {
                        ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                        callbackListener.onError(error);
                    }
                }

                @Override
                public void onSuccess(String jsonModel) {
                    if (callbackListener != null) {
                        try {
                            Bundle bundle = new Bundle();
                            // Each captcha field goes through CommonTools.params2Str before
                            // entering the Bundle. The whole raw JSON is also kept under
                            // captcha_json for any field not copied out.
                            CaptchaH5Model captchaJsonObject = new JSON().fromJson(jsonModel, CaptchaH5Model.class);
                            bundle.putInt("result", 1);
                            bundle.putString("captcha_type", CommonTools.params2Str(captchaJsonObject.captcha_type));
                            bundle.putString("image_token", CommonTools.params2Str(captchaJsonObject.token));
                            bundle.putString("captcha_code", CommonTools.params2Str(captchaJsonObject.captcha));
                            bundle.putString("challenge", CommonTools.params2Str(captchaJsonObject.challenge));
                            bundle.putString("validate", CommonTools.params2Str(captchaJsonObject.validate));
                            bundle.putString("seccode", CommonTools.params2Str(captchaJsonObject.seccode));
                            bundle.putString("gt_user_id", CommonTools.params2Str(captchaJsonObject.userid));
                            bundle.putString("captcha_json", jsonModel);
                            callbackListener.onSuccess(bundle);
                        } catch (Throwable e) {
                            ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                            callbackListener.onError(error);
                        }
                    }
                }
            });
        } else {
            ObraTixImpl.getInstance().getCaptchaInfo(callbackListener);
        }
    }

    /**
     * 打开web容器
     *
     * @param targetUrl       跳转链接
     * @param isLandscape     是否横屏显示
     * @param params          预留参数
     * @param webListener 回调
     * @param enabled 标题栏是否可用
     * @throws Exception 打开失败时抛出
     */
    public void openWebContainer(final String targetUrl, final boolean isLandscape,
                                 final Map params, final boolean enabled, final WebContainerListener webListener) throws Exception {
        // 注册web容器关闭回调
        CallbackManager.getInstance().registerCallback("callback_web_container_close", new CallbackManager.DataCallback() {

            // Runs when the container posts under callback_web_container_close; a null listener is
            // skipped.
            @Override
            public void callback(Bundle bundle) {
                //收到回调
                if (webListener != null) {
                    webListener.onWebContainerCloseCallback();
                }
            }
        });

        // The container config is fixed except for size, extra params and toolbar. Size is 1 in
        // landscape and 5 otherwise, while auto params and the close control are always on. Launch
        // failures propagate to the caller as the declared Exception.
        ContainerLauncher.launchContainer(targetUrl, new WebContainerConfig() {

            @Override
            public int getWebSize() {
                return isLandscape ? 1 : 5;
            }

            @Override
            public boolean isAutoParams() {
                return true;
            }

            @Override
            public Map getExtraParams() {
                return params;
            }

            @Override
            public boolean isEnableClose() {
                return true;
            }

            @Override
            public boolean isToolbarEnabled() {
                // 是否显示标题栏
                return enabled;
            }


            @Override
            public Object createInfoModel() {
                // Keeps the base WebContainerConfig info model unchanged.
                return super.createInfoModel();
            }
        });
    }


    /**
     * 开启云存档上传，下载，查询，删除等功能检测信息
     */
    public void checkArchiveInit(final Activity activity, final CallbackListener callbackListener) {
        // uid and accessToken stay null unless a logged-in, non-visitor account supplies them;
        // null values fall through to the generic failure at the end.
        String uid = null;
        String accessToken = null;
        if (newSdkEnabled) {
            // 游客不允许使用游戏存档
            final UserInfoModel userInfoModel = LoginUtils.getCurrentUser(activity);
            // With no current user, nothing fails here; the method reaches the empty-uid failure
            // below.
            if (null != userInfoModel) {
                // Visitor accounts are refused with -11001 before any registration is tried.
                if (!LoginUtils.isNotVisitorType(userInfoModel.login_type)) {
                    callbackListener.onFailed(new ObraTixError(Integer.parseInt("-11001"), "游客状态暂时无法使用此服务，请升级为正式账号"));
                    return;
                } else {
                    uid = userInfoModel.uid;
                    accessToken = userInfoModel.access_key;
                }
            }
        } else {
            // On the old backend the tourist check runs first, so a tourist is refused even if
            // checkIsLogined would also pass.
            if (SdkInitializer.instance.checkIsTouristLogined(activity)) {
                callbackListener.onFailed(new ObraTixError(Integer.parseInt("-11001"), "游客状态暂时无法使用此服务，请升级为正式账号"));
                return;
            }
            if (SdkInitializer.instance.checkIsLogined(activity)) {
                final UserParcelable userInfo = new UserInfo(activity).toParcelable();
                // uid_long becomes its decimal string, for example 123 becomes "123".
                uid = String.valueOf(userInfo.uid_long);
                accessToken = userInfo.access_token;
            }
        }
        // Both values have to be non-empty; otherwise the listener gets onFailed with -11001 and a
        // message about the network or logging in again.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(accessToken)) {
            // Registration happens once. While isInitialized holds, later calls succeed at once
            // with an empty Bundle. callbackListener has to be non-null, because every path calls
            // it without a check.
            if (!CloudStorageManager.getInstance().isInitialized()) {
                CloudStorageManager.getInstance().register(uid, accessToken, (Map) null, new BundleCallback() {

                    public void handleBundle(Bundle bundle) {
                        // Registration success reaches the game as an empty Bundle; whatever the
                        // storage call returned is dropped.
                        callbackListener.onSuccess(new Bundle());
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The cast needs result to be a Bundle; any other type throws
                        // ClassCastException here.
                        handleBundle((Bundle) result);
                    }

                    @Override
                    public void onFailed(String data, String code) {
                        // Falls back to -11001 when code is not a number, such as null or "abc";
                        // "500" becomes 500.
                        int errorCode = Integer.parseInt("-11001");

                        try {
                            errorCode = Integer.parseInt(code);
                        } catch (Exception e) {
                        }

                        callbackListener.onFailed(new ObraTixError(errorCode, data));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } else {
                callbackListener.onSuccess(new Bundle());
            }
        } else {
            callbackListener.onFailed(new ObraTixError(Integer.parseInt("-11001"), "操作失败，请检查网络或尝试重新登录"));
        }
    }

    /**
     * 打开云存档管理界面
     */
    public void openArchiveManager(final Activity activity, final String archivePath, final String archiveDesc,
                                   final long currentTimeMillis, final CallbackListener callbackListener) {
        // The caller's listener is told of success before the archive manager opens. Errors from
        // the init check are forwarded unchanged.
        checkArchiveInit(activity, new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                callbackListener.onSuccess(bundle);
                // Opens only after checkArchiveInit has succeeded, so the manager runs with an
                // account already registered.
                CloudStorageManager.getInstance().openArchiveManager(archivePath,archiveDesc,currentTimeMillis);
            }

            @Override
            public void onError(ObraTixError error) {
                callbackListener.onError(error);
            }

            @Override
            public void onFailed(ObraTixError error) {
                callbackListener.onFailed(error);
            }
        });
    }

    /**
     * 上传游戏存档
     *
     * @param archivePath 存档文件夹路径
     * @param archiveDesc 存档描述
     * @param timestamp   上传时间（Unix时间戳）
     * @param listener    回调
     */
    public void uploadArchive(final Activity activity, final String archivePath, final String archiveDesc, final long timestamp, final CallbackListener listener) {
        // The upload starts only after checkArchiveInit succeeds. A visitor, a missing login or a
        // failed registration reaches listener without any upload.
        checkArchiveInit(activity, new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                internalUploadArchive(archivePath, archiveDesc, timestamp, listener);
            }

            @Override
            public void onError(ObraTixError error) {
                listener.onError(error);
            }

            @Override
            public void onFailed(ObraTixError error) {
                listener.onFailed(error);
            }
        });
    }

    /**
     * 下载游戏存档
     *
     * @param archiveId 存档标识（fetchArchiveInfo 返回的 archiveId）
     * @param filePath 文件路径
     * @param listener 回调
     */
    public void downloadArchive(final Activity activity, final String archiveId, final String filePath, final CallbackListener listener) {
        // The download waits for the same init check; its onError and onFailed pass through to
        // listener unchanged.
        checkArchiveInit(activity, new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                internalDownloadArchive(archiveId, filePath, listener);
            }

            @Override
            public void onError(ObraTixError error) {
                listener.onError(error);
            }

            @Override
            public void onFailed(ObraTixError error) {
                listener.onFailed(error);
            }
        });
    }

    /**
     * 获取游戏存档信息
     *
     * @param listener 回调
     */
    public void fetchArchiveInfo(final Activity activity, final CallbackListener listener) {
        // The info query runs only after the init check passes, so it always runs against a
        // registered account.
        checkArchiveInit(activity, new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                internalFetchArchiveInfo(listener);
            }

            @Override
            public void onError(ObraTixError error) {
                listener.onError(error);
            }

            @Override
            public void onFailed(ObraTixError error) {
                listener.onFailed(error);
            }
        });
    }

    /**
     * 删除游戏存档
     *
     * @param archiveId 存档标识（fetchArchiveInfo 返回的 archiveId）
     * @param listener 回调
     */
    public void deleteArchive(final Activity activity, final String archiveId, final CallbackListener listener) {
        // Deletion follows the same pattern: init check first, then internalDeleteArchiveInfo,
        // with errors forwarded as they came.
        checkArchiveInit(activity, new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                internalDeleteArchiveInfo(archiveId, listener);
            }

            @Override
            public void onError(ObraTixError error) {
                listener.onError(error);
            }

            @Override
            public void onFailed(ObraTixError error) {
                listener.onFailed(error);
            }
        });
    }

    /**
     * 执行游戏存档上传
     */
    public void internalUploadArchive(String archivePath, String archiveDesc, long timestamp, final CallbackListener listener) {
        // Calls CloudStorageManager directly, without the checkArchiveInit step that uploadArchive
        // adds.
        CloudStorageManager.getInstance().uploadArchive(archivePath, archiveDesc, timestamp, new BundleCallback() {

            public void handleBundle(Bundle bundle) {
                listener.onSuccess(bundle);
            }

            @Override
            public void onSuccess(Object result) {
                handleBundle((Bundle) result);
            }

            @Override
            public void onFailed(String data, String code) {
                // A non-numeric code falls back to -11001 here, while the download, fetch and
                // delete helpers fall back to 2001.
                int errorCode = Integer.parseInt("-11001");
                try {
                    errorCode = Integer.parseInt(code);
                } catch (Exception e) {
                }
                listener.onFailed(new ObraTixError(errorCode, data));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 执行游戏存档下载
     */
    public void internalDownloadArchive(String archiveId, String filePath, final CallbackListener listener) {
        CloudStorageManager.getInstance().downloadArchive(archiveId, filePath, new BundleCallback() {

            public void handleBundle(Bundle bundle) {
                listener.onSuccess(bundle);
            }

            @Override
            public void onSuccess(Object result) {
                handleBundle((Bundle) result);
            }

            @Override
            public void onFailed(String data, String code) {
                // A non-numeric code keeps 2001; "404" gives 404.
                int errorCode = 2001;
                try {
                    errorCode = Integer.parseInt(code);
                } catch (Exception e) {
                }
                listener.onFailed(new ObraTixError(errorCode, data));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 执行游戏存档信息查询
     */
    public void internalFetchArchiveInfo(final CallbackListener listener) {
        // The result Bundle from the query goes to listener as is; failures map their code string
        // as in the other helpers.
        CloudStorageManager.getInstance().fetchArchiveInfo(new BundleCallback() {

            public void handleBundle(Bundle bundle) {
                listener.onSuccess(bundle);
            }

            @Override
            public void onSuccess(Object result) {
                handleBundle((Bundle) result);
            }

            @Override
            public void onFailed(String data, String code) {
                int errorCode = 2001;
                try {
                    errorCode = Integer.parseInt(code);
                } catch (Exception e) {
                }
                listener.onFailed(new ObraTixError(errorCode, data));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 执行游戏存档删除
     */
    public void internalDeleteArchiveInfo(String archiveId, final CallbackListener listener) {
        // Deletes by the archiveId the caller supplies; the success Bundle is passed through
        // unchanged.
        CloudStorageManager.getInstance().deleteArchive(archiveId, new BundleCallback() {

            public void handleBundle(Bundle bundle) {
                listener.onSuccess(bundle);
            }

            @Override
            public void onSuccess(Object result) {
                handleBundle((Bundle) result);
            }

            @Override
            public void onFailed(String data, String code) {
                int errorCode = 2001;
                try {
                    errorCode = Integer.parseInt(code);
                } catch (Exception e) {
                }
                listener.onFailed(new ObraTixError(errorCode, data));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 获取渠道id
     */
    public String getChannelId(Activity activity) {
        if (newSdkEnabled) {
            // initSdkCore reads this before the hot config is applied, so at that point it follows
            // the flag value from before dispatchGrayConfig.
            return GscSdkManager.getInstance().getDistributor(activity);
        }
        return ObraTixImpl.getDistributor(activity);
    }

    /**
     * @return 当前sdk类型
     */
    public String getSdkType() {
        if (newSdkEnabled) {
            return GscSdkManager.getInstance().getSdkType();
        }
        return ObraTixImpl.getChannel();
    }

    /**
     * @return 获取加密指纹
     */
    public String getFingerprint() {
        // The old backend has no fingerprint, so it returns an empty string.
        if (newSdkEnabled) {
            return GscSdkManager.getInstance().getEncodedFingerprint();
        }
        return "";
    }

    /**
     * @return 获取当前sdk deviceId
     */
    public String getSdkDeviceId(Activity activity) {
        String deviceId = "";
        try {
            // Any throw from either backend leaves the empty default in place.
            deviceId = newSdkEnabled ? GscSdkManager.getInstance().getBuvid(activity) : ObraTixImpl.getDeviceId(activity);
        } catch (Throwable ignore) {
        }
        return deviceId;
    }

    /**
     * @return 广告渠道
     */
    public String getAdChannel(Context context) {
        // Always asks GscSdkManager, even when the old backend is selected.
        return GscSdkManager.getInstance().getAdChannel(context);
    }

    /**
     * 打开uri
     */
    public void openUri(String uri, CallbackListener listener) {
        try {
            // Only URIs that start with OpenUriBridgeHandler.PORTAL are routed. Empty or other
            // URIs throw, land in the catch and report 2001.
            if (TextUtils.isEmpty(uri) || !uri.startsWith(OpenUriBridgeHandler.PORTAL)) {
                throw new IllegalArgumentException("invalid uri");
            }
            Uri routeUri = Uri.parse(uri);

            Bundle bundle = new Bundle();
            // Each query parameter is copied into the Bundle as a string; ?a=1&b=x gives keys a
            // and b.
            Map<String, String> map = com.base.router.utils.TextUtils.splitQueryParameters(routeUri);
            for (String key : map.keySet()) {
                bundle.putString(key, map.get(key));
            }

            ((BaseRouteProcessService) Router.getInstance().build(routeUri).navigation()).withParams(bundle).subscribe(new RouteListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess() {
                    if (listener != null) {
                        listener.onSuccess(new Bundle());
                    }
                }

                @Override
                public void onFailed() {
                    if (listener != null) {
                        // A failed route reports the same 2001 error that the catch below uses for
                        // invalid input.
                        listener.onError(new ObraTixError(Integer.valueOf("2001").intValue(), "跳转失败，uri无效"));
                    }
                }
            });
        } catch (Exception e) {
            // Also covers a navigation result that is null or not a BaseRouteProcessService,
            // because the cast or call then throws inside the try.
            if (listener != null) {
                listener.onError(new ObraTixError(Integer.valueOf("2001").intValue(), "跳转失败，uri无效"));
            }
        }
    }

    /**
     * 初始化网络请求客户端
     */
    private void initHttpClient(Application application) {
        // Each GlobalSettings timeout is divided by 1000 before use, so 15000 becomes 15. Client
        // retry on failure is off, params are signed, DNS is left null, and the six interceptors
        // are passed in this order.
        AppExecutors.getInstance().init(application).networkClient()
                .execute(new RequestConfig.Builder(application)
                        .path("/api/client/verify_channel")
                        .connectTimeout(GlobalSettings.getInstance().getConnectTimeout() / 1000)
                        .readTimeout(GlobalSettings.getInstance().getReadWriteTimeout() / 1000)
                        .writeTimeout(GlobalSettings.getInstance().getReadWriteTimeout() / 1000)
                        .callTimeout(GlobalSettings.getInstance().getCallTimeout() / 1000)
                        .retryOnFailure(false)
                        .signParams(true)
                        .dns((Dns) null)
                        .interceptors(new Interceptor[]{new WaterInterceptors(), new CaptchaInterceptor(),
                                new Retry403Interceptor(), new RetryInterceptor(),
                                new PreInterceptor(), new ParamsSignInterceptors()})
                        .build());
    }

    /**
     * 初始化配置
     */
    public void initConfig(final Activity activity, final String appId,
                           final String gameId, final String appKey,
                           final String appSecret, final InitCallbackListener initCallbackListener, final ExitListener exitListener) {
        // Only onSuccess is overridden; the chain goes on to checkAgreementAndInit when the config
        // call succeeds.
        ConfigPresenter.getConfig(new ResultCallback() {

            @Override
            public void onSuccess(String json) {
                checkAgreementAndInit(activity, appId, gameId, appKey, appSecret, initCallbackListener, exitListener);
            }
        });
    }

    /**
     * 检测协议弹窗后初始化
     */
    private void checkAgreementAndInit(Activity activity, String appId, String gameId,
                                       String appKey, String appSecret, InitCallbackListener initCallbackListener,
                                       ExitListener exitListener) {

        // Registered before any agreement screen opens, so a screen opened by the checks below can
        // resume start-up through this callback, which ends in initSdkCore.
        CallbackManager.getInstance().registerCallback("cb_web", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle bundle) {
                // A null bundle skips all agreement handling and goes straight to initSdkCore.
                if (bundle != null) {
                    try {
                        String str = bundle.getString("bundle_web_value");
                        String strToast = bundle.getString("bundle_value");
                        if (!TextUtils.isEmpty(str)) {
                            JSResModel jsResModel = new JSON().fromJson(str, JSResModel.class);
                            // Status "0" ends start-up: a page view is tracked, cloud game
                            // messaging is torn down and the exit listener runs, so initSdkCore is
                            // never reached.
                            if (TextUtils.equals(jsResModel.status, "0")) {
                                LoginUtils.trackPageView("sdk_offline");
                                CloudGameMessage.getInstance().appDestroy();
                                exitListener.onExit();
                                return;
                            } else if (TextUtils.equals(jsResModel.status, "1")) {
                                // Status "1" records agreement in the store and in DeviceUtil,
                                // then saves an agreed entry for "init" plus the current uid when
                                // there is one.
                                AgreementStore.setAgreed(activity);
                                DeviceUtil.getInstance().setAgreePrivacyPolicy();

                                String currentUid = getCurrentUid(activity);
                                // Types "0" and "2" save the same records; any other type saves no
                                // uid entry.
                                if (TextUtils.equals(jsResModel.type, "0")) {
                                    if (!TextUtils.isEmpty(currentUid)) {
                                        GSCBaseConfig.agreementMode().saveAgreedUid(currentUid);
                                        GSCBaseConfig.agreementMode().saveAgreedUid("init");
                                    } else {
                                        GSCBaseConfig.agreementMode().saveAgreedUid("init");
                                    }
                                } else if (TextUtils.equals(jsResModel.type, "2")) {
                                    if (!TextUtils.isEmpty(currentUid)) {
                                        GSCBaseConfig.agreementMode().saveAgreedUid(currentUid);
                                        GSCBaseConfig.agreementMode().saveAgreedUid("init");
                                    } else {
                                        GSCBaseConfig.agreementMode().saveAgreedUid("init");
                                    }
                                }
                            }
                        } else {
                            // An empty web value sets privacyPolicyAgreed, which login reads.
                            privacyPolicyAgreed = true;
                        }

                        if (!TextUtils.isEmpty(strToast)) {
                            // Toast value "1" saves privacy agreement. "0" runs the exit listener
                            // and ends start-up without tearing down cloud game messaging. Other
                            // values do nothing.
                            if (TextUtils.equals(strToast, "1")) {
                                DeviceUtil.getInstance().setAgreePrivacyPolicy();
                                AgreementStore.setAgreed(activity);
                                GSCBaseConfig.agreementMode().savePrivacyAgreed();
                            } else if (TextUtils.equals(strToast, "0")) {
                                LoginUtils.trackPageView("sdk_offline");
                                exitListener.onExit();
                                return;
                            }
                        } else {
                            privacyPolicyAgreed = true;
                        }
                    } catch (Throwable e) {
                    }
                }

                // Any parse failure above is swallowed, and start-up still continues here.
                initSdkCore(activity, appId, gameId, appKey, appSecret, initCallbackListener, exitListener);
            }

        });

        // Game-tip mode is checked first. With both of its flags on, start-up pauses on the tip
        // screen until the store says agreed, then on navigateToAgreement(5) until the license is
        // agreed.
        if (GSCBaseConfig.agreementMode().isGameTipEnabled() && GSCBaseConfig.agreementMode().isGameTipSwitchOn()) {
            if (!AgreementStore.isAgreed(activity)) {
                Router.getInstance().build("/gsc_wiki_game_tip_library/WikiGameTipActivity").navigation();
                return;
            }
            if (!GSCBaseConfig.agreementMode().isLicenseAgreed()) {
                AgreementNavigator.navigateToAgreement(activity, 5);
                return;
            }
            // Reached only when both game-tip checks passed, so the privacy policy is marked
            // agreed.
            DeviceUtil.getInstance().setAgreePrivacyPolicy();
        }

        // Agreement mode is checked after game-tip mode, and both can apply in one start-up.
        if (GSCBaseConfig.agreementMode().isAgreementEnabled() && GSCBaseConfig.agreementMode().isAgreementSwitchOn()) {
            if (!AgreementStore.isAgreed(activity)) {
                // The URL appends newUser=yes&type=1 and UpDataModel's default query string to the
                // configured agreement URL.
                Router.getInstance().build("/gsc_agreement_library/AgreementWebActivity").
                        withString("url", GlobalSettings.getInstance().getAgreementUrl() + "?newUser=yes&type=1&" + UpDataModel.defaultQueryString()).navigation();
                return;
            }
            // currentUid comes from getCurrentUid; an empty string sends the checks to the "init"
            // branch below.
            String currentUid = getCurrentUid(activity);
            if (!TextUtils.isEmpty(currentUid)) {

                // A uid with no agreed record that CommonTools does not know gets
                // navigateToAgreement(1), and start-up pauses.
                if (!GSCBaseConfig.agreementMode().hasAgreed(currentUid) && CommonTools.isNoHaveThisUid(currentUid)) {
                    //弹出标准协议
                    AgreementNavigator.navigateToAgreement(activity, 1);
                    return;
                }

                // An agreed uid that shouldPromptAgain flags gets navigateToAgreement(0).
                if (GSCBaseConfig.agreementMode().hasAgreed(currentUid) && GSCBaseConfig.agreementMode().shouldPromptAgain(currentUid)) {
                    AgreementNavigator.navigateToAgreement(activity, 0);
                    return;
                }

                // An unagreed uid for which CommonTools reports a save is recorded as agreed. It
                // still pauses on navigateToAgreement(1) when isNeedPop says so, and otherwise
                // continues. The else branch covers the other cases and depends on the "init"
                // record.
                if (!GSCBaseConfig.agreementMode().hasAgreed(currentUid) && CommonTools.isHaveSave()) {
                    GSCBaseConfig.agreementMode().saveAgreedUid(currentUid);
                    if (CommonTools.isNeedPop(currentUid)) {
                        AgreementNavigator.navigateToAgreement(activity, 1);
                        return;
                    }
                } else {
                    //init模式
                    if (!GSCBaseConfig.agreementMode().hasAgreed("init")) {
                        //未同意协议
                        AgreementNavigator.navigateToAgreement(activity, 1);
                        return;
                    }
                }

            } else {
                //init模式
                if (!GSCBaseConfig.agreementMode().hasAgreed("init")) {
                    //未同意协议
                    AgreementNavigator.navigateToAgreement(activity, 1);
                    return;
                }

                // With no uid, an agreed "init" record can still be flagged for a re-prompt, which
                // opens navigateToAgreement(0).
                if (GSCBaseConfig.agreementMode().shouldPromptAgain("init")) {
                    AgreementNavigator.navigateToAgreement(activity, 0);
                    return;
                }
            }

            // Reached only when agreement mode opened no screen.
            DeviceUtil.getInstance().setAgreePrivacyPolicy();
        }

        // The direct path, taken when neither mode is active or every check passed; paused paths
        // continue through the cb_web callback instead.
        initSdkCore(activity, appId, gameId, appKey, appSecret, initCallbackListener, exitListener);
    }

    /**
     * 初始化SDK核心
     */
    private void initSdkCore(final Activity activity, String appId, final String gameId, String appKey,
                             String appSecret, InitCallbackListener initCallbackListener, ExitListener exitListener) {
        try {
            // Failures in Udids or cloud storage set-up, a missing package entry included, are
            // swallowed so the hot-config fetch still runs.
            Udids.initialize(activity.getApplicationContext());

            // The channel passed here comes from getChannelId, which still uses the flag value
            // from before the hot config is applied.
            CloudStorageManager.getInstance().init(
                    activity,
                    gameId,
                    activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName,
                    getChannelId(activity));
        } catch (Throwable t) {
            // ignore
        }

        // LoginStartupCallback receives the hot-config JSON, or an empty string when the fetch
        // failed.
        fetchHotConfig(activity, gameId, new LoginStartupCallback(this, activity, appId, gameId, appKey, appSecret, exitListener, initCallbackListener));
    }

    /**
     * Rules are checked in a fixed order and the first one that decides wins: sdk_new_switch,
     * games_switch, main_new_switch, gray_games_switch, black_list, then the udids suffix list and
     * white_list. If no rule decides, or the JSON cannot be parsed, newSdkEnabled keeps its
     * previous value.
     */
    private void dispatchGrayConfig(Context context, String gameId, String json) {
        try {
            JSONObject switchJsonObject = new JSONObject(json);
            JSONObject sdkGrayJson = switchJsonObject.optJSONObject("sdk_gray");
            // A missing sdk_gray or android_gray object leaves the flag as it was.
            if (sdkGrayJson == null) {
                return;
            }
            JSONObject jsonObject = sdkGrayJson.optJSONObject("android_gray");
            if (jsonObject == null) {
                return;
            }

            // sdk_new_switch "1" turns on the new backend for every game and skips all the other
            // rules.
            if (TextUtils.equals("1", jsonObject.optString("sdk_new_switch"))) {
                newSdkEnabled = true;
                return;
            }

            // A gameId listed in games_switch also turns it on; gameId "42" with ["41","42"]
            // matches.
            JSONArray gameList = jsonObject.optJSONArray("games_switch");
            if (gameList != null && gameList.length() > 0) {
                for (int i = 0; i < gameList.length(); ++i) {
                    if (TextUtils.equals(gameId, gameList.optString(i))) {
                        newSdkEnabled = true;
                        return;
                    }
                }
            }

            // Unless main_new_switch is "1", the old backend is chosen here and the remaining
            // rules are skipped.
            if (!TextUtils.equals("1", jsonObject.optString("main_new_switch"))) {
                newSdkEnabled = false;
                return;
            }

            // main_new_switch打开后，若配置了灰度游戏列表，则仅对列表中的游戏生效
            JSONArray paramList = jsonObject.optJSONArray("gray_games_switch");
            // A non-empty gray_games_switch list limits the remaining rules to the listed games,
            // and an unlisted game gets the old backend. The loop keeps going after a hit, which
            // changes nothing.
            if (paramList != null && paramList.length() > 0) {
                boolean hit = false;
                for (int i = 0; i < paramList.length(); ++i) {
                    if (TextUtils.equals(gameId, paramList.optString(i))) {
                        hit = true;
                    }
                }
                if (!hit) {
                    newSdkEnabled = false;
                    return;
                }
            }

            //先检查black_list，再检查white_list
            JSONObject blackListObject = jsonObject.optJSONObject("black_list");
            // udid is read once and used by both the black-list checks and the white-list checks.
            String udid = DeviceUtil.getInstance().getUdid();

            // Black-list entries must match exactly. A match on udid, brand, model, OS version,
            // SDK version or game id selects the old backend.
            if (blackListObject != null) {
                // 黑名单判断
                JSONArray udidArray = blackListObject.optJSONArray("udid");
                if (udidArray != null && udidArray.length() > 0) {
                    for (int i = 0; i < udidArray.length(); ++i) {
                        if (TextUtils.equals(udid, udidArray.optString(i))) {
                            newSdkEnabled = false;
                            return;
                        }
                    }
                }
                JSONArray brandArray = blackListObject.optJSONArray("brand");
                if (brandArray != null && brandArray.length() > 0) {
                    // Brand, model and OS version are read with ValueType.CACHE from DeviceUtil.
                    String brand = DeviceUtil.getInstance().getBrand(ValueType.CACHE);
                    for (int i = 0; i < brandArray.length(); ++i) {
                        if (TextUtils.equals(brand, brandArray.optString(i))) {
                            newSdkEnabled = false;
                            return;
                        }
                    }
                }
                JSONArray modelArray = blackListObject.optJSONArray("model");
                if (modelArray != null && modelArray.length() > 0) {
                    String model = DeviceUtil.getInstance().getModel(ValueType.CACHE);
                    for (int i = 0; i < modelArray.length(); ++i) {
                        if (TextUtils.equals(model, modelArray.optString(i))) {
                            newSdkEnabled = false;
                            return;
                        }
                    }
                }
                JSONArray osVerArray = blackListObject.optJSONArray("pf_ver");
                if (osVerArray != null && osVerArray.length() > 0) {
                    String osVer = DeviceUtil.getInstance().getOsVer(ValueType.CACHE);
                    for (int i = 0; i < osVerArray.length(); ++i) {
                        if (TextUtils.equals(osVer, osVerArray.optString(i))) {
                            newSdkEnabled = false;
                            return;
                        }
                    }
                }
                JSONArray sdkVerArray = blackListObject.optJSONArray("sdk_ver");
                if (sdkVerArray != null && sdkVerArray.length() > 0) {
                    String sdkVer = UpDataModel.getSdk_ver();
                    for (int i = 0; i < sdkVerArray.length(); ++i) {
                        if (TextUtils.equals(sdkVer, sdkVerArray.optString(i))) {
                            newSdkEnabled = false;
                            return;
                        }
                    }
                }
                JSONArray gameArray = blackListObject.optJSONArray("game_id");
                if (gameArray != null && gameArray.length() > 0) {
                    for (int i = 0; i < gameArray.length(); ++i) {
                        if (TextUtils.equals(gameId, gameArray.optString(i))) {
                            newSdkEnabled = false;
                            return;
                        }
                    }
                }
            }

            // Without a udid the white lists cannot match, so the flag keeps whatever value it
            // had.
            if (TextUtils.isEmpty(udid)) {
                return;
            }

            // 白名单判断
            JSONArray whiteListArray = jsonObject.optJSONArray("udids");
            // udids entries match as suffixes: udid "ABCD1234" matches the entry "1234".
            if (whiteListArray != null && whiteListArray.length() > 0) {
                for (int i = 0; i < whiteListArray.length(); ++i) {
                    if (udid.endsWith(whiteListArray.optString(i))) {
                        newSdkEnabled = true;
                        return;
                    }
                }
            }

            // 白名单判断
            JSONArray identifier = jsonObject.optJSONArray("white_list");
            // white_list entries must match the whole udid, unlike the suffix match above.
            if (identifier != null && identifier.length() > 0) {
                for (int i = 0; i < identifier.length(); ++i) {
                    if (TextUtils.equals(udid, identifier.optString(i))) {
                        newSdkEnabled = true;
                        return;
                    }
                }
            }

        } catch (Throwable t) {
            //ignore
        }
    }

    /**
     * Checks three stores in order and returns the first usable uid: the last login in
     * UserDatabase, which needs uid and access_key; a tourist login, which needs a token and
     * is_login; then an old-SDK login, which needs a token. Returns "" when none qualifies or any
     * lookup throws.
     */
    private String getCurrentUid(Activity activity) {
        try {
            UserDatabase database = UserDatabase.getInstance(activity);
            UserInfoModel userInfoModel = database.getLastLoginUser();
            if (userInfoModel != null && !TextUtils.isEmpty(userInfoModel.uid) && !TextUtils.isEmpty(userInfoModel.access_key)) {
                return userInfoModel.uid;
            }

            final TouristUserParceable userInfoParceable = new TouristUserInfo(activity).toParcelable();
            if (userInfoParceable != null && !TextUtils.isEmpty(userInfoParceable.access_token) && !TextUtils.isEmpty("" + userInfoParceable.uid_long) && userInfoParceable.is_login) {
                // The tourist uid_long becomes its decimal string, such as 77 to "77".
                return "" + userInfoParceable.uid_long;
            }

            //兼容旧sdk登录
            final UserParcelable userParceable = new UserInfo(activity).toParcelable();
            if (userParceable != null && !TextUtils.isEmpty(userParceable.access_token) && !TextUtils.isEmpty("" + userParceable.uid_long)) {
                return "" + userParceable.uid_long;
            }
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Stores the raw response in GlobalSettings.hotConfig and applies the gray rules before
     * calling back, so the callback sees the final newSdkEnabled. A failed request reports an
     * empty string through onSuccess and leaves hotConfig and the flag unchanged.
     */
    private synchronized void fetchHotConfig(final Activity activity, final String gameId, final ResultCallback callback) {
        RequestHelper.get("https://static.gamesdk.example", "/gamesdk/sdkHotConfig_v2.json", new RequestListener<String>() {
            @Override
            public void onSuccess(Request request, String result) {
                GlobalSettings.getInstance().hotConfig = result;
                dispatchGrayConfig(activity, gameId, result);
                callback.onSuccess(result);
            }

            @Override
            public void onError(Request request, HttpException e) {
                callback.onSuccess("");
            }
        });
    }

}
