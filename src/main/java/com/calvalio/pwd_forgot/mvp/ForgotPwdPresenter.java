/*
 * Each call returns at once if the screen is gone. Otherwise it builds its form with version "3",
 * shows the progress and posts the form. Answers come back through ResAnswer subclasses, which
 * read code "0" as success and hide the progress at the end, or through a LoginAnswer for the
 * phone login. The mail path runs in order: sendCodeWithCaptcha, then checkVerifyCode, then
 * resetPwd. The last two send the same ticket, channel and captcha key.
 */
package com.calvalio.pwd_forgot.mvp;

import android.app.Activity;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.phone_login.mvp.LoginAnswer;
import com.calvalio.phone_login.mvp.LoginModel;
import com.calvalio.pwd_forgot.model.CheckSmsModel;
import com.calvalio.pwd_modify.mvp.ResAnswer;
import com.calvalio.pwd_modify.mvp.model.ModifyPwdResModel;
import com.calvalio.pwd_modify.mvp.model.SmsResModel;

import java.util.HashMap;
import java.util.Map;

/**
 * A forgotten password: by phone, the SMS code logs the user in (login type "2"); by mail, a
 * solved captcha sends a code, the code is checked, and the new password is set with it.
 */
public class ForgotPwdPresenter extends BasePresenter<ForgotPwdView> {
    /**
     * Posts both phone calls, the code send and the code login.
     */
    public LoginModel loginModel = new LoginModel();
    /**
     * Carries the captcha-gated code send of sendCodeWithCaptcha.
     */
    public SendOtpPresenter sendOtpPresenter = new SendOtpPresenter();
    /**
     * Carries the code check of checkVerifyCode.
     */
    public ResetMsgCheckPresenter resetMsgCheckPresenter = new ResetMsgCheckPresenter();

    public void sendSmsCode(String type, String phone, String countryCode) {
        // A detached screen gets no request and no progress; the same guard opens every method
        // here.
        if (isViewDetached()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("tel", phone);
        params.put("country_code", countryCode);
        // Every form in this class carries version "3".
        params.put("version", "3");
        getView().showProgress();
        // SmsAnswer sends success to onSmsSent and any failure to onSmsFailed, which ForgotPwdView
        // hands on to onSmsSuccess and onSmsFailure.
        loginModel.post("/api/external/sms.send/v3", params, new SmsAnswer());
    }

    public void checkSmsCode(String mobile, String countryCode, String captchaKey, String code) {
        if (isViewDetached()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("tel", mobile);
        params.put("country_code", countryCode);
        params.put("captcha_key", captchaKey);
        params.put("code", code);
        params.put("version", "3");
        getView().showProgress();
        // Unlike the other calls, this answer is a LoginAnswer: the logged-in user comes to onUser
        // and a failure to onUserFailed, and both go straight to the screen.
        loginModel.post("/api/external/login.sms/v3", params, new LoginAnswer(this, "2", "mobile_login") {
            @Override
            public void onUser(UserInfoModel user) {
                getView().onLoginSuccess(user);
            }

            @Override
            public void onUserFailed(UserInfoModel user) {
                getView().onLoginFailure(user);
            }
        });
    }

    /** A code for {@code account} by {@code channel} ("mail" or "tel"), sent once the captcha is solved. */
    public void sendCodeWithCaptcha(String code, String challenge, String validate, String seccode, String ctoken,
                                    String scene, String account, String channel) {
        if (isViewDetached()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("captcha", code);
        params.put("challenge", challenge);
        params.put("validate", validate);
        params.put("seccode", seccode);
        params.put("ctoken", ctoken);
        params.put("scene", scene);
        params.put("account", account);
        params.put("channel", channel);
        params.put("version", "3");
        getView().showProgress();
        // Shares SmsAnswer with sendSmsCode, so the screen gets the same callbacks whichever path
        // sent the code.
        sendOtpPresenter.sendOtp(params, new SmsAnswer());
    }

    public void checkVerifyCode(String verifyTkt, String channel, String captchaKey, String code) {
        if (isViewDetached()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("verify_tkt", verifyTkt);
        params.put("channel", channel);
        params.put("captcha_key", captchaKey);
        params.put("code", code);
        params.put("version", "3");
        getView().showProgress();
        // An answer whose code isn't "0" reaches onVerifyFailed with custom_message built from its
        // server message, message and code. An unreadable answer arrives there as code "-11", and
        // a failed call as its own code and message.
        resetMsgCheckPresenter.checkResetMsg(params, new ResAnswer<CheckSmsModel>(this, CheckSmsModel.class) {
            @Override
            public void onOk(CheckSmsModel model) {
                getView().onVerifySuccess(model);
            }

            @Override
            public void onFailed(CheckSmsModel model) {
                getView().onVerifyFailed(model);
            }
        });
    }

    /** The screen has checked that both entries match, so the one password is sent. */
    public void resetPwd(String verifyTkt, String channel, String captchaKey, String pwd, String rePwd, String verifyCode,
                         ISecurityService securityService, Activity activity) {
        // No showProgress here, because postPassword shows it before encrypting.
        if (isViewDetached()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("verify_tkt", verifyTkt);
        params.put("channel", channel);
        params.put("captcha_key", captchaKey);
        params.put("code", verifyCode);
        params.put("version", "3");
        // pwd is not in params: postPassword adds it as "pwd" only after encryption, back on the
        // activity's UI thread. If no cipher comes back, no request is posted, and the failure
        // reaches onModifyPwdFailed with the service's rsa_code and message.
        ResAnswer.postPassword("/api/external/reset/pwd/v3", params, pwd, securityService, activity,
                new ResAnswer<ModifyPwdResModel>(this, ModifyPwdResModel.class) {
                    @Override
                    public void onOk(ModifyPwdResModel model) {
                        getView().onModifyPwdSuccess(model);
                    }

                    @Override
                    public void onFailed(ModifyPwdResModel model) {
                        // ForgotPwdView passes this on to onModifyPwdFailure, while its
                        // onModifyPwdSuccess default does nothing, so a screen must override that
                        // itself.
                        getView().onModifyPwdFailed(model);
                    }
                });
    }

    /**
     * One answer type for both code sends; it is an inner class so super can name this presenter
     * as the one whose screen is checked.
     */
    private class SmsAnswer extends ResAnswer<SmsResModel> {
        SmsAnswer() {
            super(ForgotPwdPresenter.this, SmsResModel.class);
        }

        @Override
        public void onOk(SmsResModel model) {
            // ForgotPwdView hands this on to onSmsSuccess, the name the SMS code screen knows.
            getView().onSmsSent(model);
        }

        @Override
        public void onFailed(SmsResModel model) {
            getView().onSmsFailed(model);
        }
    }
}
