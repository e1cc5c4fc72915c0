/*
 * Drives the phone login screen through three calls, each made only while a view is attached:
 * sending the SMS code, logging in with it, and the visitor login. The code goes out through an
 * SmsAnswer, the SMS login through the shared LoginModel and the visitor login through
 * TouristLoginPresenter. A LoginAnswer answers both logins, and its two hooks route the outcome to
 * the view.
 */
package com.calvalio.phone_login.mvp;

import android.content.Context;
import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.phone_login.model.SmsResModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Phone login: sends the SMS code, logs in with it, and logs a visitor in. A logged-in user is
 * stored with its login type ("2" phone, "5" visitor) before the screen hears of it (LoginAnswer).
 */
public class PhoneLoginPresenter extends BasePresenter<PhoneLoginView> {
    public LoginModel loginModel = new LoginModel();
    public TouristLoginPresenter touristLoginPresenter = new TouristLoginPresenter();

    /**
     * The anonymous SmsAnswer maps sent to onSmsCodeSuccess and failed to onSmsFailed, which
     * PhoneLoginView hands on to onSmsCodeSent and onSmsCodeFailed. An empty phone or unchecked
     * terms stop inside send with a toast.
     */
    public void sendSmsCode(String type, String phone, String countryCode, boolean termsChecked) {
        new SmsAnswer<SmsResModel>(this, SmsResModel.class) {
            @Override
            public void onSent(SmsResModel res) {
                getView().onSmsCodeSuccess(res);
            }

            @Override
            public void onFailed(SmsResModel res) {
                getView().onSmsFailed(res);
            }
        }.send(type, phone, countryCode, termsChecked);
    }

    public void loginBySmsCode(String mobile, String countryCode, String captchaKey, String code) {
        if (isViewDetached()) {
            return;
        }
        // An empty code toasts and returns before showProgress, so no progress is left showing
        // without an answer to hide it.
        if (TextUtils.isEmpty(code)) {
            toast("gsc_string_tip_sms_input");
            return;
        }
        Map<String, Object> params = LoginModel.smsParams(mobile, countryCode, captchaKey, code);
        getView().showProgress();
        // "2" is the login type the user is stored with; "phone_login" tags the error logged for
        // an unreadable answer.
        loginModel.post("/api/external/login.sms/v3", params, new LoginAnswer(this, "2", "phone_login") {
            @Override
            public void onUser(UserInfoModel user) {
                getView().onLoginSuccess(user);
            }

            @Override
            public void onUserFailed(UserInfoModel user) {
                getView().onLoginFailed(user);
            }
        });
    }

    public void visitorLogin() {
        if (isViewDetached()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("version", "3");
        getView().showProgress();
        // A failed visitor login goes to handleLoginResult rather than onLoginFailed, so the
        // screen can tell the two failures apart.
        touristLoginPresenter.touristLogin(params, new LoginAnswer(this, "5", "tourist_login") {
            @Override
            public void onUser(UserInfoModel user) {
                getView().onVisitorLoginSuccess(user);
            }

            @Override
            public void onUserFailed(UserInfoModel user) {
                getView().handleLoginResult(user);
            }
        });
    }

    /**
     * Looks the text up by resource name at run time and needs the view's context, so callers
     * check that the view is attached first.
     */
    private void toast(String name) {
        Context context = getView().getContext();
        ToastUtils.showToast(context.getString(ResourceIds.getStringId(context, name)));
    }
}
