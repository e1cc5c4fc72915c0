/*
 * Logs in with a typed captcha answer in the background. On success the auth object is stored. On
 * failure the error is stored together with the exception's newConfig, as a string under jsonStr.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.net.ActivateApi;
import com.obratix.android.model.CaptchModel;

public class CaptchaAuthTask extends BaseSdkTask {

    public CaptchaAuthTask(Context context, TaskCallBackListener listener,
                           Bundle result) {
        super(context, listener, result);
    }

    @Override
    public Bundle doInBackground(String... arg0) {
        String authCode = result.getString("captcha");
        CaptchModel captchModel = (CaptchModel) result.getSerializable("captchModel");
        String captchaType = "";
        String captchaCtoken = "";
        // With no captchModel, the type and ctoken stay empty strings rather than null.
        if (captchModel != null) {
            captchaType = captchModel.getCaptcha_type();
            captchaCtoken = captchModel.getCtoken();
        }
        String json = "";
        try {
            ObraTixAuth auth = ActivateApi.loginWithCaptcha(context, authCode, captchaType, captchaCtoken, captchModel);
            result.putInt("code", 1);
            result.putParcelable("auth", auth);

        } catch (ObraTixExceptionCode e) {
            int probCode = e.mCode;
            String probMsg = e.getErrorMessage();
            // Any failure while converting newConfig is ignored, which leaves json empty so the
            // error is still recorded.
            try {
                if (e.newConfig != null) {
                    json = e.newConfig.toString();
                }
            } catch (Throwable t) {

            }
            // Besides code, e_code and message, this also writes jsonStr for the listener.
            setErrorWithJson(probCode, probMsg,json);
        }
        return result;
    }
}
