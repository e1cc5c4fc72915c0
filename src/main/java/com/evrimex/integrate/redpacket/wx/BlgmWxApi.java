/*
 * Wraps one WeChat `IWXAPI` instance for login. `register` must run before `handleIntent` or
 * `login`, because it creates the `api` they use. It also re-registers the app whenever WeChat
 * broadcasts a refresh. `login` sends a `SendAuth` request tagged with a state. The entry activity
 * later passes the returned code and that state to `sendCode`, which exchanges the code with the
 * server. The state decides whether the result updates the SDK's own profile view or is only
 * logged.
 */
package com.evrimex.integrate.redpacket.wx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.redpacket.RedPacketManage;
import com.evrimex.integrate.redpacket.bean.EnvelopesRoleBean;
import com.evrimex.integrate.redpacket.common.HttpActions;
import com.evrimex.integrate.redpacket.common.RedPaketUtils;
import com.evrimex.integrate.util.LogUtil;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 封装微信API，AppId取自SDK参数wxAppId，提供两种授权登录
 * 1.SDK授权登录
 * 2.游戏授权登录
 */

public class BlgmWxApi {

    /**
     * sdk登录参数
     */
    public static final String STATE_SDK = "blgm_wx_sdk_state";
    /**
     * 游戏登录参数
     */
    public static final String STATE_GAME = "blgm_wx_game_state";

    private static BlgmWxApi instance;
    private IWXAPI api;
    /**
     * Stays empty until `register` or `wxLogin` reads it. While it is empty, `sendCode` returns
     * without contacting the server.
     */
    private String wxAppId = "";
    /**
     * Kept in a field so that repeated `register` calls add only one receiver. It is registered on
     * the application context, so it does not depend on the activity passed in.
     */
    private BroadcastReceiver refreshReceiver;

    private BlgmWxApi() {
    }

    public static   BlgmWxApi getInstance() {
        if (instance == null) {
            instance = new BlgmWxApi();
        }
        return instance;
    }

    public void register(Activity activity) {
        wxAppId = SDKBLGM.getInstance().getSDKParams().getValue("wxAppId");
        LogUtil.d("微信AppId=" + wxAppId);
        if (TextUtils.isEmpty(wxAppId)) {
            LogUtil.e("wxAppId is empty");
            return;
        }
        LogUtil.i("注册微信APPID");
        api = WXAPIFactory.createWXAPI(activity, wxAppId, true);
        api.registerApp(wxAppId);
        if (refreshReceiver == null) {
            refreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Uses the current `wxAppId` field when the broadcast arrives, not the value
                    // it had when the receiver was created.
                    api.registerApp(wxAppId);
                }
            };
            activity.getApplicationContext().registerReceiver(refreshReceiver, new IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP));
        }
    }


    public void handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
        // Relies on `api` having been created by an earlier successful `register`.
        api.handleIntent(intent, eventHandler);
    }

    /**
     * SDK授权登录
     */
    public void login() {
        wxLogin(STATE_SDK);
    }

    /**
     * 游戏授权登录
     */
    public void login(String state) {
        wxLogin(state);
    }

    private void wxLogin(String state) {
        // Re-reads the app id on every login, so a value configured after `register` is still
        // checked here.
        wxAppId = SDKBLGM.getInstance().getSDKParams().getValue("wxAppId");
        LogUtil.d("wxLogin,state=" + state);
        if (TextUtils.isEmpty(wxAppId)) {
            LogUtil.e("wxAppId is empty");
            RedPaketUtils.toast(SDKBLGM.getInstance().getContext(), "请配置微信APP_ID");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is echoed back in the auth response. The entry activity passes it on to
        // `sendCode`, which uses it to tell SDK logins from game logins.
        req.state = state;
        api.sendReq(req);
    }


    public void sendCode(final String code, final String state) {
        if (TextUtils.isEmpty(wxAppId)) {
            LogUtil.e("wxAppId is empty");
            return;
        }
        LogUtil.i("微信code=" + code);
        // Posts the code with the provider tag "wechat". The same endpoint serves Alipay with the
        // tag "alipay".
        HttpActions.wxAuth(code, "wechat", new HttpActions.UserActionListener() {
            @Override
            public void onSuccess(String data) {
                LogUtil.i("微信授权成功");
                BlgmWxUserInfo userInfo = new Gson().fromJson(data, BlgmWxUserInfo.class);
                ///处理微信登录回调
                if (TextUtils.equals(STATE_SDK, state)) {
                    LogUtil.i("SDK授权");
                    refreshData(userInfo);
                    RedPacketManage.getInstance().getFloatWindowView().getPopupView().getPersonCenterView().showWxInfo();
                } else if (TextUtils.equals(STATE_GAME, state)) {
                    LogUtil.i("游戏授权");
                }
            }

            @Override
            public void onFailed(String msg) {
                msg = "微信授权失败：" + msg;
                RedPaketUtils.toast(SDKBLGM.getInstance().getContext(), msg);
                LogUtil.e(msg);
            }
        });
    }

    private void refreshData(BlgmWxUserInfo info) {
        EnvelopesRoleBean.getInstance().getEnvConfigBean().setHead_image(info.getHeadImgUrl());
        EnvelopesRoleBean.getInstance().getEnvConfigBean().setNick_name(info.getNickname());
        // Writes the avatar, nickname and bind flag 1 into the shared `EnvelopesRoleBean` config
        // that the person-center view reads.
        EnvelopesRoleBean.getInstance().getEnvConfigBean().setIs_wechat_bind(1);
    }
}
