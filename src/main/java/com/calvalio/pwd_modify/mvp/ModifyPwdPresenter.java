package com.calvalio.pwd_modify.mvp;

import android.app.Activity;

import com.calvalio.base.model.CaptchaH5Model;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.pwd_modify.mvp.model.ModifyPwdResModel;
import com.calvalio.pwd_modify.mvp.model.SmsResModel;

import java.util.HashMap;
import java.util.Map;

/**
 * A logged-in user's new password: a solved captcha sends a code to the bound phone or mail, and
 * the ticket of that code with the code itself sets the new password.
 */
public class ModifyPwdPresenter extends BasePresenter<ModifyPwdView> {
    public SendOtpModel sendOtpModel = new SendOtpModel();

    /** A code for user {@code uid} by {@code channel} ("tel" or "mail"), sent once the captcha is solved. */
    public void sendVerifyCode(String uid, String code, String challenge, String validate, String seccode, String ctoken,
                               String scene, String channel) {
        if (isViewDetached()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("captcha", code);
        params.put("challenge", challenge);
        params.put("validate", validate);
        params.put("seccode", seccode);
        params.put("ctoken", ctoken);
        params.put("scene", scene);
        params.put("channel", channel);
        params.put("version", "3");
        getView().showProgress();
        sendOtpModel.sendOtp(params, new ResAnswer<SmsResModel>(this, SmsResModel.class) {
            @Override
            public void onOk(SmsResModel model) {
                getView().onSmsSuccess(model);
            }

            @Override
            public void onFailed(SmsResModel model) {
                getView().onSmsFailure(model);
            }
        });
    }

    /**
     * The screen has checked that both entries match, so the one password is sent. captcha and
     * retry are for a call sent again after a captcha; the captcha interceptor sends such a call
     * again itself, so a change from the screen has neither.
     */
    public void modifyPwd(String uid, String verifyTkt, String verifyTktType, String captchaKey, String pwd, String rePwd,
                          String verifyCode, ISecurityService securityService, CaptchaH5Model captcha, int retry, Activity activity) {
        if (isViewDetached()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("verify_tkt", verifyTkt);
        params.put("verify_tkt_type", verifyTktType);
        params.put("captcha_key", captchaKey);
        params.put("code", verifyCode);
        params.put("version", "3");
        ResAnswer.postPassword("/api/external/modify/pwd/v3", params, pwd, securityService, activity,
                new ResAnswer<ModifyPwdResModel>(this, ModifyPwdResModel.class) {
                    @Override
                    public void onOk(ModifyPwdResModel model) {
                        getView().onModifyPwdSuccess(model);
                    }

                    @Override
                    public void onFailed(ModifyPwdResModel model) {
                        getView().onModifyPwdFailure(model);
                    }
                });
    }
}
