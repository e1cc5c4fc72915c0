/*
 * Asks the OTP send endpoint to send a verification SMS and reports the result through a
 * RequestCallback. Like the other request presenters here, it takes its hosts from the shared
 * agreement-mode config and stores any line switch back into it. A body that is not a JSON object
 * is treated as a failed call and its host is marked failed. HTTP errors pass the exception's own
 * code to onFailure, and onComplete follows every outcome.
 */
package com.calvalio.pwd_forgot.mvp;

import com.calvalio.base.ErrorMessage;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.mvp.BaseHttpPresenter;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.utils.CommonTools;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import unnamed.RequestListener;

/**
 * <pre>
 *     desc   : 发送OTP短信 API:"/api/external/otp/send/v3"
 * </pre>
 */
public class SendOtpPresenter extends BaseHttpPresenter {

    @Override
    public List<String> getHosts() {
        return GSCBaseConfig.agreementMode().getHostList();
    }

    public void sendOtp(Map<String, Object> param, final RequestCallback<String> callback) {
        request(param, "/api/external/otp/send/v3", new RequestListener<String>() {
            @Override
            public void switchLines(List<String> lineList, SwitchState state) {
                // A fresh LinkedList copy of the new lines replaces the config's list, so the
                // caller's list stays separate from it.
                GSCBaseConfig.agreementMode().updateHostList(GSCBaseConfig.agreementMode().getHostList(), new LinkedList<>(lineList));
            }

            @Override
            public void onSuccess(Request request, String res) {
                if (!CommonTools.checkIsJSONObject(res)) {
                    // Only scheme and host go into the failed-host mark; paths and ports are not
                    // part of it.
                    GSCBaseConfig.agreementMode().markHostFailed(GSCBaseConfig.agreementMode().getHostList(), request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(ErrorMessage.fromCodes("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(res);
                }
                // onComplete follows either branch, so the caller gets one completion for each
                // reply.
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException e) {
                callback.onFailure(ErrorMessage.fromException(e), e.getErrorCode());
                callback.onComplete();
            }
        });
    }
}
