/*
 * Starts an Alipay account-authorization flow and turns its result into a signed-in profile.
 * `login` reads the Alipay app id from the shared `EnvelopesRoleBean` config and launches
 * `OpenAuthTask`, whose callback pulls `auth_code` from the result bundle. `sendCode` then posts
 * that code to the server with the tag "alipay". On success it parses a `BlgmWxUserInfo`, writes
 * the avatar, nickname and bind flag into the shared config, and asks the floating window's
 * person-center view to show them.
 */
package com.evrimex.integrate.redpacket.wx;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.sdk.app.OpenAuthTask;
import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.redpacket.RedPacketManage;
import com.evrimex.integrate.redpacket.bean.EnvelopesRoleBean;
import com.evrimex.integrate.redpacket.common.HttpActions;
import com.evrimex.integrate.redpacket.common.RedPaketUtils;
import com.evrimex.integrate.util.LogUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class BlgmAlipayApi {

    /**
     * Created lazily on the first `getInstance` call and reused after that.
     */
    private static BlgmAlipayApi instance;

    private BlgmAlipayApi() {
    }

    public static BlgmAlipayApi getInstance() {
        if (instance == null) {
            instance = new BlgmAlipayApi();
        }
        return instance;
    }


    public void login() {
        String alipayAppId = EnvelopesRoleBean.getInstance().getEnvConfigBean().getOauthConfig().getAppId();
        // With no app id configured, the user gets a toast asking for it and no auth task starts.
        if (TextUtils.isEmpty(alipayAppId)) {
            LogUtil.e("alipayAppId is empty");
            RedPaketUtils.toast(SDKBLGM.getInstance().getContext(), "请配置支付宝APP_ID");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The app id is inserted as the `app_id` query value of the authorization URL that the SDK
        // opens.
        String url = String.format("https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=%s&scope=auth_user&state=init", alipayAppId);
        params.put("url", url);
        final String pid = SDKBLGM.getInstance().getContext().getPackageName();
        new OpenAuthTask(SDKBLGM.getInstance().getContext()).execute(
                pid, OpenAuthTask.BizType.AccountAuth,
                params, openAuthCallback, true);
    }

    /**
     * Builds one "key=>value" line per entry for logging. For example, a bundle holding
     * `auth_code` "abc" gives "auth_code=>abc\n", and a null bundle gives the text "null".
     */
    private String bundleToString(Bundle bundle) {
        if (null == bundle) {
            return "null";
        } else {
            StringBuilder sb = new StringBuilder();
            for (String key : bundle.keySet()) {
                sb.append(key).append("=>").append(bundle.get(key)).append("\n");
            }
            return sb.toString();
        }
    }

    private final OpenAuthTask.Callback openAuthCallback = new OpenAuthTask.Callback() {
        public void onResult(int errorCode, String memo, Bundle bundle) {
            // Only result code 9000 takes the success path. Any other code just logs the code,
            // memo and bundle dump and does nothing else.
            if (errorCode == 9000) {
                LogUtil.i(String.format(
                        "业务成功，结果码: %s\n结果信息: %s\n结果数据: %s",
                        errorCode, memo, bundleToString(bundle)));

                String authcode = bundle.getString("auth_code");
                sendCode(authcode);

            } else {
                LogUtil.e(String.format(
                        "业务失败，结果码: %s\n结果信息: %s\n结果数据: %s",
                        errorCode, memo, bundleToString(bundle)));
            }
        }
    };

    /**
     * The same `wxAuth` endpoint used for WeChat is called here with the provider tag "alipay".
     * The listener reports the server's answer asynchronously.
     */
    private void sendCode(String code) {
        HttpActions.wxAuth(code, "alipay", new HttpActions.UserActionListener() {

            @Override
            public void onSuccess(String data) {
                LogUtil.i("支付宝授权成功");
                BlgmWxUserInfo userInfo = new Gson().fromJson(data, BlgmWxUserInfo.class);
                refreshData(userInfo);
                // Runs after `refreshData`, so the shared config already holds the new avatar and
                // nickname when the view is refreshed.
                RedPacketManage.getInstance().getFloatWindowView().getPopupView().getPersonCenterView().showWxInfo();
            }

            @Override
            public void onFailed(String msg) {
                msg = "支付宝授权失败：" + msg;
                RedPaketUtils.toast(SDKBLGM.getInstance().getContext(), msg);
                LogUtil.e(msg);
            }
        });
    }

    private void refreshData(BlgmWxUserInfo info) {
        EnvelopesRoleBean.getInstance().getEnvConfigBean().setHead_image(info.getHeadImgUrl());
        EnvelopesRoleBean.getInstance().getEnvConfigBean().setNick_name(info.getNickname());
        // Sets the bind flag to 1, the same flag the WeChat path sets.
        EnvelopesRoleBean.getInstance().getEnvConfigBean().setIs_wechat_bind(1);
    }
}
