/*
 * Activates an account in the background using access_token and activation from the bundle. It
 * stores the returned auth on success, or logs and records the error otherwise.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.net.ActivateApi;
import com.obratix.android.utils.LogUtils;

public class ActivationLoginTask extends BaseSdkTask {

    public ActivationLoginTask(Context context, TaskCallBackListener listener,
                               Bundle result) {
        super(context, listener, result);
    }

    @Override
    public Bundle doInBackground(String... params) {
        String accessToken = result.getString("access_token");
        String activation = result.getString("activation");
        try {
            ObraTixAuth auth = ActivateApi.activate(context, accessToken, activation);
            result.putInt("code", 1);
            result.putParcelable("auth", auth);
        } catch (ObraTixExceptionCode e) {
            LogUtils.printExceptionStackTrace(e);
            // Concatenating with an empty string turns a null message into the text "null", so
            // onFailed readers never get a null message reference.
            setError(e.mCode, "" + e.getErrorMessage());
        }
        return result;
    }
}
