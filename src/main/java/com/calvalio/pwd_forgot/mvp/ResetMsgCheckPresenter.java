/*
 * Sends the OTP check for a password reset to the reset-message endpoint and turns the raw reply
 * into a RequestCallback result. Hosts are read from the shared agreement-mode config, and line
 * switches reported by the request layer are written back to that same config, so later requests
 * see them. A reply that is not a JSON object counts as a failure and marks the host that served
 * it as failed, while HTTP errors go straight to onFailure. Both the success branches and the
 * error path end with onComplete.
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
 *     desc   : OTP校验 API：/api/external/reset/msg/check/v3
 * </pre>
 */
public class ResetMsgCheckPresenter extends BaseHttpPresenter {

    @Override
    public List<String> getHosts() {
        return GSCBaseConfig.agreementMode().getHostList();
    }

    public void checkResetMsg(Map<String, Object> param, final RequestCallback<String> callback) {
        request(param, "/api/external/reset/msg/check/v3", new RequestListener<String>() {
            @Override
            public void switchLines(List<String> lineList, SwitchState state) {
                // The reported lines are copied into a new LinkedList, so the config holds no
                // reference to the list the request layer passed in.
                GSCBaseConfig.agreementMode().updateHostList(GSCBaseConfig.agreementMode().getHostList(), new LinkedList<>(lineList));
            }

            @Override
            public void onSuccess(Request request, String res) {
                if (!CommonTools.checkIsJSONObject(res)) {
                    // The failed host is named as scheme plus "://" plus host, so the port and
                    // path of the request are dropped.
                    GSCBaseConfig.agreementMode().markHostFailed(GSCBaseConfig.agreementMode().getHostList(), request.url().scheme() + "://" + request.url().host());
                    // A non-JSON body is reported with the fixed code -10001, which serves as both
                    // the message code and the numeric code.
                    callback.onFailure(ErrorMessage.fromCodes("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(res);
                }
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
