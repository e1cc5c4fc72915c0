/*
 * Presenter of the phone registration screen. The code goes out through an SmsAnswer, which stops
 * on an empty phone or unchecked terms. register posts the number, country code, captcha key and
 * code to the registration path through LoginModel, and a LoginAnswer handles the answer.
 */
package com.calvalio.phone_reg.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.phone_login.mvp.LoginAnswer;
import com.calvalio.phone_login.mvp.LoginModel;
import com.calvalio.phone_login.mvp.SmsAnswer;
import com.calvalio.phone_reg.model.SmsResModel;

import java.util.Map;

/**
 * Registers a phone number: sends its SMS code, then registers it with the code. The new account
 * logs in, stored with the phone login type "2".
 */
public class SmsCodePresenter extends BasePresenter<SmsCodeView> {
    public LoginModel loginModel = new LoginModel();

    /**
     * Sent and failed go straight to the view's onSendCodeSuccess and onSendCodeFailure; the
     * SmsResModel here is this package's own model of the answer.
     */
    public void sendSmsCode(String type, String phone, String countryCode, boolean termsChecked) {
        new SmsAnswer<SmsResModel>(this, SmsResModel.class) {
            @Override
            public void onSent(SmsResModel res) {
                getView().onSendCodeSuccess(res);
            }

            @Override
            public void onFailed(SmsResModel res) {
                getView().onSendCodeFailure(res);
            }
        }.send(type, phone, countryCode, termsChecked);
    }

    public void register(String mobile, String countryCode, String captchaKey, String code) {
        if (isViewDetached()) {
            return;
        }
        Map<String, Object> params = LoginModel.smsParams(mobile, countryCode, captchaKey, code);
        getView().showProgress();
        // "phone_reg" tags the error logged for an unreadable answer; a failed call, any code
        // other than "0" and unreadable text all reach onRegisterFailure.
        loginModel.post("/api/external/reg.sms/v3", params, new LoginAnswer(this, "2", "phone_reg") {
            @Override
            public void onUser(UserInfoModel user) {
                getView().onRegisterSuccess(user);
            }

            @Override
            public void onUserFailed(UserInfoModel user) {
                getView().onRegisterFailure(user);
            }
        });
    }
}
