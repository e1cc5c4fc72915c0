/*
 * Fetches an RSA auth object in the background and stores it under rsaauth. Server errors keep
 * their own code and message.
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

public class RsaAuthTask extends BaseSdkTask {

    public RsaAuthTask(Context context, TaskCallBackListener listener,
                       Bundle result) {
        super(context, listener, result);
    }

    @Override
    public Bundle doInBackground(String... arg0) {
        try {
            ObraTixAuth auth = ActivateApi.getRsaAuth(context);
            result.putInt("code", 1);
            result.putParcelable("rsaauth", auth);
        } catch (ObraTixExceptionCode e) {
            String errorMessage = e.getErrorMessage();
            setError(e.mCode, errorMessage);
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
