/*
 * Posts the exchange parameters to the token-exchange endpoint and turns the HTTP result into
 * RequestCallback calls. A reply that is not a JSON object is reported as failure -10001 and the
 * host that served it is recorded. Both the success and the error paths end with one onComplete,
 * after onSuccess or onFailure.
 */
package com.calvalio.oauth_login.mvp;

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

import unnamed.HttpCallback;

public class TokenExchangeModel extends BaseHttpPresenter {

    public void exchangeToken(Map<String, Object> params, final RequestCallback<String> callback) {
        request(params, "/api/external/token.exchange/v3", new HttpCallback<String>() {
            @Override
            public void onSuccess(Request request, String responseStr) {
                if (!CommonTools.checkIsJSONObject(responseStr)) {
                    // A non-JSON answer is reported against the host that served it
                    String siteUrl = request.url().scheme() + "://" + request.url().host();
                    GSCBaseConfig.agreementMode().saveHost(GSCBaseConfig.agreementMode().getHostList(), siteUrl);
                    callback.onFailure(ErrorMessage.fromCodes("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(responseStr);
                }
                // Runs after either branch, so the caller hides progress even on a non-JSON reply.
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> ips, SwitchState switchState) {
                // Replaces the stored host list with a fresh LinkedList of the offered addresses.
                GSCBaseConfig.agreementMode().saveHostList(GSCBaseConfig.agreementMode().getHostList(), new LinkedList<String>(ips));
            }

            @Override
            public void onError(Request request, HttpException e) {
                callback.onFailure(ErrorMessage.fromException(e), e.getErrorCode());
                callback.onComplete();
            }
        });
    }

    @Override
    public List<String> getHosts() {
        // Returns the same stored list that switchLines overwrites, so later requests use any
        // switched hosts.
        return GSCBaseConfig.agreementMode().getHostList();
    }
}
