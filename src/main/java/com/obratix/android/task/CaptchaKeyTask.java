/*
 * Requests a captcha key for a phone number in the background. It combines phone, captcha and
 * country_id from the bundle with the type and ctoken of an optional captchModel, and stores the
 * key under captcha_key on success.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.net.ActivateApi;
import com.obratix.android.model.CaptchModel;

public class CaptchaKeyTask extends BaseSdkTask {

    public CaptchaKeyTask(Context context, TaskCallBackListener listener,
                          Bundle result) {
        super(context, listener, result);
    }

    @Override
    public Bundle doInBackground(String... arg0) {
        String phone = result.getString("phone");
        String captcha = result.getString("captcha");
        String countryId = result.getString("country_id");
        CaptchModel captchModel = (CaptchModel) result.getSerializable("captchModel");
        String captchaType = "", captchaCtoken = "";
        // Without a model, type and ctoken are sent as empty strings, while the null model itself
        // is still passed through.
        if(captchModel != null){
            captchaType = captchModel.getCaptcha_type();
            captchaCtoken = captchModel.getCtoken();
        }
        try {
            // The argument order is phone, country, captcha, which differs from the order the
            // values are read.
            String captchaKey = ActivateApi.getCaptchaKey(context, phone, countryId, captcha,
                    captchaType, captchaCtoken, captchModel);
            result.putInt("code", 1);
            result.putString("captcha_key", captchaKey);
        } catch (ObraTixExceptionCode e) {
            String msg = e.getErrorMessage();
            setError(e.mCode, msg);
        }
        return result;
    }
}
