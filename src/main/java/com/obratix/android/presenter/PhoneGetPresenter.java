/*
 * Sends a phone lookup request to the model and turns the model's three callback shapes into one
 * view call, doPHoneGet(action, token). The view therefore always receives an action and a
 * non-null token string.
 */
package com.obratix.android.presenter;

import android.app.Activity;

import com.obratix.android.model.CaptchModel;

public class PhoneGetPresenter {
    public PhoneGetView view;
    public PhoneGetMModel model;

    public PhoneGetPresenter(PhoneGetView view) {
        this.view = view;
        model = new PhoneGetMModel();
    }

    public void requestPhoneGet(Activity activity, String tell, String gtype, String countryId, CaptchModel captchModel) {
        // A token maps to Action.THREE, no argument maps to Action.FOUR, and an explicit action
        // passes through with an empty token.
        model.loadPhone(activity, tell, gtype, countryId, captchModel, new PhoneGetCallback() {
            @Override
            public void onResult(String token) {
                view.doPHoneGet(PhoneGetMModel.Action.THREE, token);
            }

            @Override
            public void onResult(PhoneGetMModel.Action action) {
                view.doPHoneGet(action, "");
            }

            @Override
            public void onResult() {
                view.doPHoneGet(PhoneGetMModel.Action.FOUR, "");
            }
        });
    }


    public void release() {
        view = null;
        System.gc();
    }
}
