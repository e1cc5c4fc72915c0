/*
 * Registers an account from fields in the shared result bundle. The bundle is returned with code 1
 * and the new auth, or with the server's error code and message.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.net.ActivateApi;

public class RegisterTask extends BaseSdkTask {

    public RegisterTask(Context context, TaskCallBackListener mListener, Bundle result) {
        super(context, mListener, result);
    }

    @Override
    public Bundle doInBackground(String... arg0) {
        // Any key the caller omitted reads as null and is passed on. register takes username,
        // country, nickname, captcha and password before reg type, open id, apple type and captcha
        // key, which is not the order they are read in.
        String regType = result.getString("reg_type");
        String openId = result.getString("open_id");
        String appleType = result.getString("apple_type");
        String username = result.getString("username");
        String countryId = result.getString("country_id");
        String nickname = result.getString("nickname");
        String captcha = result.getString("captcha");
        String password = result.getString("password");
        String captchaKey = result.getString("captcha_key");

        try {
            ObraTixAuth auth = ActivateApi.register(context, username,
                    countryId, nickname, captcha, password,
                    regType, openId, appleType, captchaKey);
            result.putInt("code", 1);
            result.putParcelable("auth", auth);
        } catch (ObraTixExceptionCode e) {
            // Only the coded server exception is caught, and nothing is logged.
            setError(e.mCode, e.getErrorMessage());
        }
        return result;
    }

}
