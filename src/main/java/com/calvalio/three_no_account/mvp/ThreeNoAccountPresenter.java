/*
 * Two steps for the safe-phone screens. sendSms asks for the code through SmsAnswer, always
 * passing true as its last argument. bindPhone then posts the phone, code and captcha key together
 * with the account's access key and uid. Answers go to the view's outermost callback names, which
 * ThreeNoAccountView hands on down its chain.
 */
package com.calvalio.three_no_account.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.phone_login.mvp.LoginAnswer;
import com.calvalio.phone_login.mvp.LoginModel;
import com.calvalio.phone_login.mvp.SmsAnswer;
import com.calvalio.three_no_account.model.SmsResModel;

import java.util.Map;

/**
 * Binds a safe phone to an account that has none: sends its SMS code, then binds it with the code.
 */
public class ThreeNoAccountPresenter extends BasePresenter<ThreeNoAccountView> {
    public LoginModel loginModel = new LoginModel();

    public void sendSms(String type, String phone, String countryCode) {
        new SmsAnswer<SmsResModel>(this, SmsResModel.class) {
            @Override
            public void onSent(SmsResModel res) {
                getView().onSendSmsSuccess(res);
            }

            @Override
            public void onFailed(SmsResModel res) {
                getView().onSendSmsFailure(res);
            }
        }.send(type, phone, countryCode, true);
    }

    /**
     * Another name for sendSms that sends the same request.
     */
    public void sendSmsCode(String type, String phone, String countryCode) {
        sendSms(type, phone, countryCode);
    }

    public void bindPhone(String accessKey, String uid, String phone, String countryCode, String captchaKey, String smsCode) {
        if (isViewDetached()) {
            return;
        }
        // access_key and uid are put into the map smsParams returns, so that map must be mutable.
        Map<String, Object> params = LoginModel.smsParams(phone, countryCode, captchaKey, smsCode);
        params.put("access_key", accessKey);
        params.put("uid", uid);
        getView().showProgress();
        // LoginAnswer gets null as its second argument, where TouristAccountBindPresenter passes
        // "2", and "phone_bind" as its third.
        loginModel.post("/api/external/tel.bind/v3", params, new LoginAnswer(this, null, "phone_bind") {
            @Override
            public void onUser(UserInfoModel user) {
                // onBindSuccess has an empty default in ThreeNoAccountView, so a view that does
                // not override it hears nothing of a successful bind.
                getView().onBindSuccess(user);
            }

            @Override
            public void onUserFailed(UserInfoModel user) {
                getView().onBindFailure(user);
            }
        });
    }
}
