/*
 * Fetches the current captcha result model in the background, taking no inputs from the bundle,
 * and stores it under captchResult on success. A server error becomes code 0 with e_code and
 * message for the listener's onFailed.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.net.ActivateApi;
import com.obratix.android.model.CaptchResultModel;

public class CaptchaResultTask extends BaseSdkTask {

    public CaptchaResultTask(Context context, TaskCallBackListener listener,
                             Bundle result) {
        super(context, listener, result);
    }

    @Override
    public Bundle doInBackground(String... arg0) {
        try {
            CaptchResultModel captchResult = ActivateApi.getCaptchaResult(context);
            result.putInt("code", 1);
            result.putParcelable("captchResult", captchResult);
        } catch (ObraTixExceptionCode e) {
            String msg = e.getErrorMessage();
            setError(e.mCode, msg);
        }
        return result;
    }
}
