/*
 * Fetches a type-1 captcha on a new thread, then reports on the activity's UI thread. The callback
 * gets SUCCESS with a filled result, or FAILED with null.
 */
package com.obratix.android.presenter;

import android.app.Activity;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.model.CaptchResultModel;
import com.obratix.android.net.ActivateApi;

/**
 * Fetches a captcha in the background and answers on the main thread.
 */
public class CaptchaMModel {
    public enum Action {
        SUCCESS, FAILED
    }

    public void loadCaptcha(final Activity activity, final CaptchaCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CaptchResultModel result = null;
                // getCaptchaResult uses callOrFail, so network failures also land in the catch
                // below. A success always returns a non-null model.
                try {
                    result = ActivateApi.getCaptchaResult(activity);
                } catch (ObraTixExceptionCode e) {
                    // answered as FAILED
                }
                final CaptchResultModel captcha = result;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result is the only FAILED case.
                        callback.onResult(captcha == null ? Action.FAILED : Action.SUCCESS, captcha);
                    }
                });
            }
        }).start();
    }
}
