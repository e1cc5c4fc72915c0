/*
 * Logs in with an identity token read from "id_token" in the shared result bundle. On success the
 * bundle gets code 1 and the auth. On a coded server failure it also gets limit_alert_message and
 * openId from the error's JSON body, before setError records the code and message.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.net.ActivateApi;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;
import org.json.JSONObject;

public class IdTokenLoginTask extends BaseSdkTask {


    /**
     * Used when the error body is null or lacks a key; both are written to the bundle on every
     * coded failure.
     */
    public String limitAlertMessage = "";
    public String openId = "";

    public IdTokenLoginTask(Context context,
                            TaskCallBackListener mListener, Bundle result) {
        super(context, mListener, result);
    }

    @Override
    public Bundle doInBackground(String... params) {
        String idToken = result.getString("id_token");
        try {
            ObraTixAuth auth = ActivateApi.idTokenLogin(context, idToken);
            result.putInt("code", 1);
            result.putParcelable("auth", auth);
        } catch (ObraTixExceptionCode e) {
            LogUtils.printExceptionStackTrace(e);

            int errorCode = e.mCode;

            JSONObject returnBody = e.newConfig;
            if (returnBody != null) {

                // Each key is read in its own try, so a missing limit_alert_message does not stop
                // openId from being read; getString throws when a key is absent.
                try {
                    limitAlertMessage = returnBody.getString("limit_alert_message");
                } catch (Throwable throwable) {
                    // 忽略
                }

                try {
                    openId = returnBody.getString("openId");
                } catch (Throwable throwable) {
                    // 忽略
                }

            }

            result.putString("limit_alert_message", limitAlertMessage);
            result.putString("openId", openId);

            setError(errorCode, e.getErrorMessage());
        } catch (HttpException e) {
            LogUtils.printExceptionStackTrace(e);
            setError(1, "");
        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
            setError(1, "");
        }
        return result;
    }

}
