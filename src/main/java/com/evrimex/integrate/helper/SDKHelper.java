/*
 * A static bridge from SDK events to the game callbacks that SDKBLGM holds. Login happens in two
 * steps: loginSuccess stores pendingLogin, reports the login and starts the anti-addiction auth,
 * and LoginSuccess later hands that same result to the game. LoginSuccess therefore needs an
 * earlier loginSuccess, or pendingLogin is null and it throws. Each forwarding method checks
 * whether a callback is registered and drops the event if none is.
 */
package com.evrimex.integrate.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.api.UserManager;
import com.evrimex.integrate.auth.UserAuthManage;
import com.evrimex.integrate.bean.LoginResult;
import com.evrimex.integrate.callback.GameCheckWxAuthCallBack;
import com.evrimex.integrate.callback.GameInitCallBack;
import com.evrimex.integrate.callback.GameLoginCallBack;
import com.evrimex.integrate.callback.GameLogoutCallback;
import com.evrimex.integrate.callback.GameRealNameCallBack;
import com.evrimex.integrate.callback.GameRealNameInfoCallBack;
import com.evrimex.integrate.callback.SDKSwitchCallBack;
import com.evrimex.integrate.redpacket.bean.BlgmInfoBean;
import com.evrimex.integrate.update.CheckUpdate;
import com.evrimex.integrate.util.LogUtil;
import com.evrimex.integrate.util.OnlineReportUtil;

/**
 * 把 SDK 内部的结果转成游戏的回调
 */
public class SDKHelper {

    /**
     * 登录成功、等待防沉迷检查放行的结果
     */
    private static LoginResult pendingLogin;

    /**
     * 初始化完成：上报启动，检查版本（强制更新时停在更新框），再回调游戏
     */
    public static void initSuccess() {
        final SDKBLGM sdk = SDKBLGM.getInstance();
        // Marked inited before the version check, so the SDK counts as initialized even while a
        // forced-update dialog holds back the game callback.
        sdk.setInited(true);
        UploadServer.init(sdk.getContext());
        new CheckUpdate().check(sdk.getContext(), new CheckUpdate.OnCheckUpdateListener() {
            @Override
            public void onFinish() {
                // The callback is read inside onFinish, so one registered after initSuccess
                // started still receives it.
                GameInitCallBack callBack = sdk.getInitCallBack();
                if (callBack != null) {
                    callBack.initSuccess();
                }
            }
        });
    }

    /**
     * 服务器登录成功：保存结果、上报登录，再经防沉迷检查后由 LoginSuccess 交给游戏
     */
    public static void loginSuccess(LoginResult result, String userType) {
        Activity activity = SDKBLGM.getInstance().getContext();
        // Each login overwrites this, so a second loginSuccess before LoginSuccess replaces the
        // first result.
        pendingLogin = result;
        SDKBLGM.getInstance().setLoginResult(result);
        UploadServer.login(activity, result);
        // onRegister runs only for a newly registered account and only when a plugin manager
        // exists.
        if (result.isRegister() && SDKBLGM.getInstance().getPluginManager() != null) {
            SDKBLGM.getInstance().getPluginManager().onRegister();
        }
        // A null or empty userType picks the two-argument auth; otherwise the type is passed
        // along.
        if (TextUtils.isEmpty(userType)) {
            UserAuthManage.auth(activity, result.getUserId());
        } else {
            UserAuthManage.auth(activity, result.getUserId(), userType);
        }
    }

    /**
     * 防沉迷检查放行：把登录结果交给游戏，开始在线上报
     */
    public static void LoginSuccess() {
        // Throws if pendingLogin is null, that is, if loginSuccess has not run first.
        LogUtil.i("login success: " + pendingLogin.toJsonString());
        OnlineReportUtil.getInstance(SDKBLGM.getInstance().getContext()).start();
        // BlgmInfoBean is updated before the game callback, so the game sees it already logged in.
        BlgmInfoBean.getInstance().setResult(pendingLogin);
        BlgmInfoBean.getInstance().setLogined(true);
        GameLoginCallBack callBack = SDKBLGM.getInstance().getLoginCallBack();
        if (callBack != null) {
            callBack.loginSuccess(pendingLogin);
        }
    }

    public static void loginFail() {
        GameLoginCallBack callBack = SDKBLGM.getInstance().getLoginCallBack();
        if (callBack != null) {
            callBack.loginFail();
        }
    }

    /**
     * 注销：停止在线计时，通知游戏
     */
    public static void onLogout() {
        // Login flags are cleared and the timer is stopped before the game hears of the logout.
        UserManager.getInstance().setLogined(false);
        UserAuthManage.setmIsLogin(false);
        UserAuthManage.cancelTimerAndSubmit();
        GameLogoutCallback callBack = SDKBLGM.getInstance().getLogoutCallBack();
        if (callBack != null) {
            callBack.logoutSuccess();
        }
    }

    public static void doSwitch() {
        SDKSwitchCallBack callBack = SDKBLGM.getInstance().getSDKSwitchCallBack();
        if (callBack != null) {
            callBack.doSwitch();
        }
    }

    /**
     * Like the forwarders below it, this does not queue anything; with no callback registered, the
     * result is lost.
     */
    public static void getRealNameInfoSuccess(int userType, String msg) {
        GameRealNameInfoCallBack callBack = SDKBLGM.getInstance().getRealNameInfoCallback();
        if (callBack != null) {
            callBack.onSuccess(userType, msg);
        }
    }

    public static void getRealNameInfoFail() {
        GameRealNameInfoCallBack callBack = SDKBLGM.getInstance().getRealNameInfoCallback();
        if (callBack != null) {
            callBack.onFail();
        }
    }

    public static void registerRealNameSuccess(String userType) {
        GameRealNameCallBack callBack = SDKBLGM.getInstance().getRealNameCallback();
        if (callBack != null) {
            callBack.onSuccess(userType);
        }
    }

    public static void registerRealNameFail(int code, String msg) {
        GameRealNameCallBack callBack = SDKBLGM.getInstance().getRealNameCallback();
        if (callBack != null) {
            callBack.onFail(code, msg);
        }
    }

    public static void checkWxAuthFailed() {
        GameCheckWxAuthCallBack callBack = SDKBLGM.getInstance().getCheckWxAuthCallBack();
        if (callBack != null) {
            callBack.onFail();
        }
    }
}
