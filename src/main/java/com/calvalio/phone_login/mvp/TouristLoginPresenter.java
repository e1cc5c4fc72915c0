/*
 * Sends the tourist login request through the inherited request helper and turns its listener
 * events into calls on the caller's RequestCallback. A reply body that is not a JSON object counts
 * as a failure with code -10001. Before that failure is reported, the scheme and host the request
 * went to are passed to the host switcher along with the configured API host list. Both onSuccess
 * and onError end with onComplete. switchLines replaces the stored API host list with the hosts it
 * is given.
 */
package com.calvalio.phone_login.mvp;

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
 * 游客模式登录presenter
 */
public class TouristLoginPresenter extends BaseHttpPresenter {
    public void touristLogin(Map<String, Object> paramsMap, final RequestCallback<String> callback) {
        request(paramsMap, "/api/external/tourist.login/v3", new RequestListener<String>() {
            @Override
            public void onSuccess(Request req, String responseInfo) {
                // 注意：响应消息为非json格式
                if (!CommonTools.checkIsJSONObject(responseInfo)) {
                    // 切换host
                    String currHost = req.url().scheme() + "://" + req.url().host();
                    // Passes only scheme and host, with no port or path, as the host to switch
                    // away from.
                    GSCBaseConfig.agreementMode().switchHost(GSCBaseConfig.agreementMode().getApiHosts(), currHost);
                    // The same -10001 value goes in both as the message code string and as the
                    // numeric error code.
                    callback.onFailure(ErrorMessage.fromCodes("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(responseInfo);
                }
                // Runs after either branch, so the caller always gets exactly one result call
                // followed by onComplete.
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException e) {
                callback.onFailure(ErrorMessage.fromException(e), e.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> hosts, SwitchState stateInfo) {
                // Hands updateHosts a new LinkedList holding the received hosts.
                GSCBaseConfig.agreementMode().updateHosts(GSCBaseConfig.agreementMode().getApiHosts(), new LinkedList<>(hosts));
            }
        });
    }

    @Override
    public List<String> getHosts() {
        return GSCBaseConfig.agreementMode().getApiHosts();
    }

}
