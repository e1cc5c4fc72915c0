/*
 * Requests an SMS code on a new thread and reports on the UI thread through exactly one
 * PhoneGetCallback overload. A success gives the captcha key as a String. A failure is sorted into
 * an Action by its code and new config; THREE is never produced here.
 */
package com.obratix.android.presenter;

import android.app.Activity;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.net.ActivateApi;

/**
 * Asks the server to send an SMS code. ONE: refused; TWO: a captcha must be solved first; THREE:
 * sent (with the key the code goes with); FOUR: no server reached.
 */
public class PhoneGetMModel {
    public enum Action {
        ONE, TWO, THREE, FOUR
    }

    public void loadPhone(final Activity activity, final String tel, final String gtype, final String countryId,
                          final CaptchModel captchModel, final PhoneGetCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String key = null;
                Action action = null;
                try {
                    // The captcha argument is always "". When a model is given, its ctoken field
                    // is also appended by ActivateApi.captcha and replaces the getCtoken value in
                    // the params.
                    key = ActivateApi.getCaptchaKey(activity, tel, countryId, "", gtype,
                            captchModel == null ? "" : captchModel.getCtoken(), captchModel);
                } catch (ObraTixExceptionCode e) {
                    // mCode 0 comes from a network failure, giving FOUR. A server error whose
                    // newConfig has need_captch "1" gives TWO, and any other error gives ONE.
                    action = e.mCode == 0 ? Action.FOUR
                            : e.newConfig != null && "1".equals(e.newConfig.optString("need_captch")) ? Action.TWO : Action.ONE;
                }
                final String token = key;
                final Action failed = action;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null action means the request succeeded; the key is never null there,
                        // since optString returns "" for a missing field.
                        if (failed == null) {
                            callback.onResult(token);
                        } else if (failed == Action.FOUR) {
                            callback.onResult();
                        } else {
                            callback.onResult(failed);
                        }
                    }
                });
            }
        }).start();
    }
}
