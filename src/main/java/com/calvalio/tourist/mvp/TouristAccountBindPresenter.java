/*
 * Two calls for the bind screen. sendSmsCode requests the code through SmsAnswer and passes on the
 * state of the terms checkbox. bindAccount posts the phone, country code, captcha key and code,
 * along with the access key and the guest's uid, to the tourist bind path.
 */
package com.calvalio.tourist.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.phone_login.mvp.LoginAnswer;
import com.calvalio.phone_login.mvp.LoginModel;
import com.calvalio.phone_login.mvp.SmsAnswer;
import com.calvalio.tourist.model.SmsResModel;

import java.util.Map;

/**
 * Binds a guest account to a phone with its SMS code; the account it becomes is stored as a
 * phone login ("2").
 */
public class TouristAccountBindPresenter extends BasePresenter<TouristAccountBindView> {
    public LoginModel loginModel = new LoginModel();

    /**
     * termsChecked goes to SmsAnswer.send as its last argument, where ThreeNoAccountPresenter
     * always passes true.
     */
    public void sendSmsCode(String type, String phone, String countryCode, boolean termsChecked) {
        new SmsAnswer<SmsResModel>(this, SmsResModel.class) {
            @Override
            public void onSent(SmsResModel res) {
                getView().onSendSmsSuccess(res);
            }

            @Override
            public void onFailed(SmsResModel res) {
                getView().onSendSmsFailed(res);
            }
        }.send(type, phone, countryCode, termsChecked);
    }

    /** guest is the account being upgraded. */
    public void bindAccount(String accessKey, String mobile, String countryCode, String captchaKey, String code, UserInfoModel guest, int retry) {
        if (isViewDetached()) {
            return;
        }
        // The base map comes from smsParams, and access_key and uid are added on top of it.
        Map<String, Object> params = LoginModel.smsParams(mobile, countryCode, captchaKey, code);
        params.put("access_key", accessKey);
        // guest must be non-null, because its uid is read here after the detached check but before
        // progress shows.
        params.put("uid", guest.uid);
        getView().showProgress();
        // onUser passes on whatever account LoginAnswer delivers; guest only supplies the uid.
        loginModel.post("/api/external/tourist.bind/v3", params, new LoginAnswer(this, "2", "tourist_upgrade") {
            @Override
            public void onUser(UserInfoModel user) {
                getView().onBindSuccess(user);
            }

            @Override
            public void onUserFailed(UserInfoModel user) {
                getView().onBindFailed(user);
            }
        });
    }
}
