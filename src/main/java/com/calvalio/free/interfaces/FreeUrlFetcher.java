/*
 * Requests the free url from the unicom product path on hosts from the agreement-mode host list,
 * reporting to a PresenterCallback of String, which in FreeUrlTask's flow is a FreeUrlCallback.
 * Its listener matches ConfigFetcher's: non-JSON-object replies mark the host failed and become
 * failure -10001, JSON objects pass as success, errors pass the exception's message and code, and
 * onComplete follows each outcome.
 */
package com.calvalio.free.interfaces;

import com.calvalio.base.ErrorMessage;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.mvp.BaseHttpPresenter;
import com.calvalio.base.mvp.PresenterCallback;
import com.calvalio.base.utils.CommonTools;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import unnamed.RequestListener;

public class FreeUrlFetcher extends BaseHttpPresenter {

    @Override
    public List<String> getHosts() {
        return GSCBaseConfig.agreementMode().getHostList();
    }

    public void requestFreeUrl(Map<String, Object> params, final PresenterCallback<String> callback) {
        requestWithKey(params, "/api/free_flow/unicom/product/get_free_url", "/api/verify_channel", new RequestListener<String>() {
            @Override
            public void onSuccess(Request request, String result) {
                if (!CommonTools.checkIsJSONObject(result)) {
                    // a non-JSON answer marks the responding host as failed
                    GSCBaseConfig.agreementMode()
                            .markHostFailed(GSCBaseConfig.agreementMode().getHostList(), request.url().scheme() + "://" + request.url().host());
                    // The code -10001 goes in as the third fromCodes argument and as the int code;
                    // FreeUrlCallback.onFailure logs it and answers with the fallback result.
                    callback.onFailure(ErrorMessage.fromCodes("","",String.valueOf(-10001)),-10001);
                } else {
                    callback.onSuccess(result);
                }
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException exception) {
                callback.onFailure(ErrorMessage.fromException(exception),exception.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> addList,SwitchState state){
                // switchHosts receives the current host list plus a LinkedList copy of addList;
                // the state argument is ignored.
                GSCBaseConfig.agreementMode().switchHosts(GSCBaseConfig.agreementMode().getHostList(), new LinkedList<String>(addList));
            }
        });
    }
}
