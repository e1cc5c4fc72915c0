/*
 * Logs in with an access key plus an open id, both read from the shared result bundle. The bundle
 * is returned with code 1 and the auth, or with an error from setError.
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

public class OpenIdLoginTask extends BaseSdkTask {

    public OpenIdLoginTask(Context context,
                           TaskCallBackListener mListener, Bundle result) {
        super(context, mListener, result);
    }

    @Override
    public Bundle doInBackground(String... args) {
        String accessKey = result.getString("access_key");
        // Either key reads as null when the caller did not store it, and that null is passed on to
        // openIdLogin.
        String openId = result.getString("open_id");
        try {
            ObraTixAuth auth = ActivateApi.openIdLogin(context, accessKey,
                    openId);
            result.putInt("code", 1);
            result.putParcelable("auth", auth);
        } catch (ObraTixExceptionCode e) {
            LogUtils.printExceptionStackTrace(e);
            setError(e.mCode, e.getErrorMessage());
        } catch (HttpException e) {
            // HTTP and I/O failures are logged and reported as code 1 with an empty message.
            LogUtils.printExceptionStackTrace(e);
            setError(1, "");

        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
            setError(1, "");
        }
        return result;
    }

}
