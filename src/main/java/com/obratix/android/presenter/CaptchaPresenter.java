/*
 * Bridges a captcha view and its model: requestCaptcha asks the model to load a captcha for the
 * activity and gives the resulting action and result to the view, and release drops the view.
 */
package com.obratix.android.presenter;

import android.app.Activity;

import com.obratix.android.model.CaptchResultModel;

public class CaptchaPresenter {
    public CaptchaView view;
    public CaptchaMModel model;

    public CaptchaPresenter(CaptchaView view) {
        this.view = view;
        model = new CaptchaMModel();
    }

    public void requestCaptcha(Activity activity) {
        model.loadCaptcha(activity, new CaptchaCallback() {
            @Override
            public void onResult(CaptchaMModel.Action action, CaptchResultModel captchResult) {
                // This reads the view field when the callback fires, not when the request is made.
                view.doCaptcha(action, captchResult);
            }
        });
    }

    public void release() {
        view = null;
        System.gc();
    }
}
