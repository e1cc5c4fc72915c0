/*
 * Only the code request lives here: SmsAnswer sends it with the terms state, and its sent or
 * failed answer goes to onSmsCodeSuccess or onSmsCodeFailed.
 */
package com.calvalio.tourist.mvp;

import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.phone_login.mvp.SmsAnswer;
import com.calvalio.tourist.model.SmsResModel;

/**
 * Sends the SMS code that upgrades a guest account to the phone.
 */
public class TouristPresenter extends BasePresenter<TouristView> {

    public void sendSmsCode(String type, String phone, String countryCode, boolean termsChecked) {
        // Unlike the bind presenter, this shows no progress before sending.
        new SmsAnswer<SmsResModel>(this, SmsResModel.class) {
            @Override
            public void onSent(SmsResModel res) {
                getView().onSmsCodeSuccess(res);
            }

            @Override
            public void onFailed(SmsResModel res) {
                getView().onSmsCodeFailed(res);
            }
        }.send(type, phone, countryCode, termsChecked);
    }
}
