/*
 * Logs in with a username, password and open id read from the shared result bundle, plus an
 * optional captcha model. On success it writes code 1, the auth and need_captch. A coded failure
 * writes need_captch, limit_alert_message and, if present, an RSAModel from the error body, then
 * sets the error. Unlike the username login, there is no cached-account fallback.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.RSAModel;
import com.obratix.android.net.ActivateApi;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;
import org.json.JSONObject;

public class UsernameOpenIdLoginTask extends BaseSdkTask {


    /**
     * Defaults kept when the server sends no value; both are written on every coded failure.
     */
    public String needCaptch = "0";
    public String limitAlertMessage = "";

    public UsernameOpenIdLoginTask(Context context,
                                   TaskCallBackListener mListener, Bundle result) {
        super(context, mListener, result);
    }

    @Override
    public Bundle doInBackground(String... args) {
        String username = result.getString("username");
        String password = result.getString("password");
        String openId = result.getString("open_id");
        CaptchModel captchModel = (CaptchModel) result.getSerializable("captchModel");
        try {
            ObraTixAuth auth = ActivateApi.usernameOpenIdLogin(context, username,
                    password, openId, (ObraTixAuth) null, captchModel);
            result.putInt("code", 1);
            result.putParcelable("auth", auth);
            needCaptch = auth.need_captch;
            result.putString("need_captch", needCaptch);
        } catch (ObraTixExceptionCode e) {
            LogUtils.printExceptionStackTrace(e);

            int errorCode = e.mCode;

            JSONObject returnBody = e.newConfig;
            if (returnBody != null) {

                try {
                    // get throws when the key is absent, and the cast throws unless an RSAModel
                    // object is stored there; either way rsaAuthMRsa is just left out of the
                    // bundle.
                    RSAModel rsaAuthMRsa = (RSAModel) returnBody.get("rsaAuthMRsa");
                    result.putParcelable("rsaAuthMRsa", rsaAuthMRsa);
                } catch (Throwable throwable) {
                    // 忽略
                }

                try {
                    needCaptch = returnBody.getString("need_captch");
                } catch (Throwable throwable) {
                    // 忽略
                }

                try {
                    limitAlertMessage = returnBody.getString("limit_alert_message");
                } catch (Throwable throwable) {
                    // 忽略
                }
            }

            result.putString("need_captch", needCaptch);
            result.putString("limit_alert_message", limitAlertMessage);

            setError(errorCode, e.getErrorMessage());
        } catch (HttpException e) {
            // Transport failures get no cache fallback here: they are logged and reported as code
            // 1 with an empty message.
            LogUtils.printExceptionStackTrace(e);
            setError(1, "");

        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
            setError(1, "");
        }
        return result;
    }
}
