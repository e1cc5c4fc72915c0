/*
 * Checks a captcha for a username, country and password read from the shared result bundle. When
 * the call completes it stores code 1 and the boolean outcome under "result".
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.net.ActivateApi;

public class VerifyCaptchaTask extends BaseSdkTask {

    public VerifyCaptchaTask(Context context, TaskCallBackListener mListener, Bundle result) {
        super(context, mListener, result);
    }

    @Override
    public Bundle doInBackground(String... arg0) {
        String username = result.getString("username");
        String countryId = result.getString("country_id");
        String captcha = result.getString("captcha");
        String password = result.getString("password");
        try {
            boolean rs = ActivateApi.verifyCaptcha(context, username,
                    countryId, captcha, password);
            // Code 1 only says that the call returned; whether the captcha passed is the separate
            // boolean.
            result.putInt("code", 1);
            result.putBoolean("result", rs);
        } catch (ObraTixExceptionCode e) {
            setError(e.mCode, e.getErrorMessage());
        }

        return result;
    }
}
