package com.calvalio.account_login.mvp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.calvalio.base.model.CaptchaH5Model;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.base.utils.ThreadPoolHelper;
import com.calvalio.phone_login.mvp.LoginAnswer;
import com.calvalio.phone_login.mvp.LoginModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Account and password login. The password leaves the device only encrypted with the key the
 * server issues for logins (ISecurityService, which waits for that key, so it runs off the main
 * thread). A logged-in user is stored with login type "1".
 */
public class AccountLoginPresenter extends BasePresenter<AccountLoginView> {
    public LoginModel loginModel = new LoginModel();

    /**
     * captcha and retry are for a call sent again after a captcha; the captcha interceptor sends
     * such a call again itself, so a login from the screen has neither.
     */
    public void login(final String account, String password, final ISecurityService securityService, CaptchaH5Model captcha, int retry, final Activity activity) {
        if (isViewDetached()) {
            return;
        }
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Context context = getView().getContext();
            ToastUtils.showToast(context.getString(ResourceIds.getStringId(context, "gsc_string_tip_account_input")));
            return;
        }
        getView().showProgress();
        final LoginAnswer answer = new LoginAnswer(this, "1", "account_login") {
            @Override
            public void onUser(UserInfoModel user) {
                getView().onLoginSuccess(user);
            }

            @Override
            public void onUserFailed(UserInfoModel user) {
                getView().onLoginFailed(user);
            }
        };
        final String plain = password;
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, String> cipher = securityService.rsaLoginEncrypt(plain);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String pwd = cipher.get("rsa_cipher_str");
                        if (TextUtils.isEmpty(pwd)) {
                            answer.onFailure(cipher.get("rsa_message"), Integer.parseInt(cipher.get("rsa_code")));
                            answer.onComplete();
                            return;
                        }
                        Map<String, Object> params = new HashMap<>();
                        params.put("account", account);
                        params.put("pwd", pwd);
                        params.put("version", "3");
                        loginModel.post("/api/external/login/v3", params, answer);
                    }
                });
            }
        });
    }
}
