/*
 * Sends the code through an SmsAnswer that reads the reply as SmsResModel and passes it on: onSent
 * goes to the view's onSmsSent and onFailed to onSmsFailed.
 */
package com.calvalio.apple.mvp;

import com.calvalio.apple.model.SmsResModel;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.phone_login.mvp.SmsAnswer;

/**
 * Sends the SMS code that binds a phone to an Apple account.
 */
public class AppleBindPresenter extends BasePresenter<AppleBindView> {

    public void sendSmsCode(String type, String phone, String countryCode, boolean termsChecked) {
        new SmsAnswer<SmsResModel>(this, SmsResModel.class) {
            @Override
            public void onSent(SmsResModel res) {
                // A sent reply holds the captcha_key that goes with the code the user then enters.
                getView().onSmsSent(res);
            }

            @Override
            public void onFailed(SmsResModel res) {
                getView().onSmsFailed(res);
            }
        }.send(type, phone, countryCode, termsChecked);
    }
}
