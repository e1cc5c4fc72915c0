/*
 * Exchanges the username, captcha and password from the shared result bundle for a uid, which is
 * stored under "uid" with code 1 on success.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.net.ActivateApi;

public class LoginUidTask extends BaseSdkTask {

    public LoginUidTask(Context context, TaskCallBackListener mListener,
                        Bundle result) {
        super(context, mListener, result);
    }

    @Override
    public Bundle doInBackground(String... arg0) {
        String mUsername = result.getString("username");
        String mCaptcha = result.getString("captcha");
        String mPassword = result.getString("password");
        try {
            String uid = ActivateApi.loginUid(context,
                    mUsername, mCaptcha,
                    mPassword);
            result.putInt("code", 1);
            result.putString("uid", uid);
        } catch (ObraTixExceptionCode e) {
            // Only the coded server exception is caught here, and nothing is logged; its code and
            // message go straight to setError.
            setError(e.mCode, e.getErrorMessage());
        }
        return result;
    }

}
