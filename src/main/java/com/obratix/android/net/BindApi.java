/*
 * Binds the tourist account in the background. The call runs on a new thread, and the answer goes
 * through ActivateApi.auth, which saves the bound account. The outcome is packed into a Bundle and
 * posted to the main looper, where exactly one of onSuccess or onFailed runs, then onFinish.
 */
package com.obratix.android.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;

/**
 * Turns the tourist account into a real one (phone and password) in the background.
 */
public class BindApi {

    /**
     * listener.activity serves as the Context. callOrFail turns network failures into
     * ObraTixExceptionCode, so they end as a code-0 bundle. The success bundle holds code 1 and
     * the auth under "auth"; a failure holds code 0, e_code and message.
     */
    public static void bindTouristAccount(final String unbindUid, final String verifyCode, final String mid,
                                          final String phone, final String password, final String func,
                                          final SimpleTaskCallBackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bundle result = new Bundle();
                try {
                    ObraTixAuth auth = ActivateApi.auth(listener.activity, ActivateApi.callOrFail(
                            listener.activity, "touristbind", "unbind_uid", unbindUid, "captcha", verifyCode,
                            "mid", mid, "tel", phone, "password", password, "func", func));
                    result.putInt("code", 1);
                    result.putParcelable("auth", auth);
                } catch (ObraTixExceptionCode e) {
                    result.putInt("code", 0);
                    result.putInt("e_code", e.mCode);
                    result.putString("message", e.getErrorMessage());
                }
                // Posting to the main looper makes the listener run on the UI thread, whichever
                // thread did the work.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getInt("code") == 1) {
                            listener.onSuccess(result);
                        } else {
                            listener.onFailed(result);
                        }
                        listener.onFinish();
                    }
                });
            }
        }).start();
    }
}
