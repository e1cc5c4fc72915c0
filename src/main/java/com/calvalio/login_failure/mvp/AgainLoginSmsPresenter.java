package com.calvalio.login_failure.mvp;

import com.calvalio.phone_login.mvp.PhoneLoginPresenter;

/**
 * Logging in again by SMS after the stored login failed: the phone login.
 */
public class AgainLoginSmsPresenter extends PhoneLoginPresenter {

    public void requestSmsCode(String type, String phone, String countryCode, boolean termsChecked) {
        sendSmsCode(type, phone, countryCode, termsChecked);
    }

    public void loginBySms(String phone, String countryCode, String captchaKey, String smsCode) {
        loginBySmsCode(phone, countryCode, captchaKey, smsCode);
    }
}
