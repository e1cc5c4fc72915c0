/*
 * Requests configuration from the hosts in the agreement-mode host list and reports to a
 * PresenterCallback of String. A reply that is not a JSON object becomes failure code -10001, a
 * JSON object is passed on as success, and onComplete follows each outcome.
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

public class ConfigFetcher extends BaseHttpPresenter {

    @Override
    public List<String> getHosts() {
        return GSCBaseConfig.agreementMode().getHostList();
    }

    public void requestConfig(Map<String,Object> params, final PresenterCallback<String> callback){
        requestWithKey(params, "/api/config", "/api/verify_channel", new RequestListener<String>(){

            @Override
            public void onSuccess(Request request, String result) {
                if (!CommonTools.checkIsJSONObject(result)) {
                    // a non-JSON answer marks the responding host as failed
                    GSCBaseConfig.agreementMode()
                            .markHostFailed(GSCBaseConfig.agreementMode().getHostList(), request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(ErrorMessage.fromCodes("","",String.valueOf(-10001)),-10001);
                } else {
                    callback.onSuccess(result);
                }
                // onComplete runs on both branches; FreeHelper.initConfig waits on it to release
                // its latch.
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException exception) {
                callback.onFailure(ErrorMessage.fromException(exception),exception.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> addList,SwitchState state){
                // The added lines are copied into a new LinkedList before switchHosts gets them,
                // and the state argument is not used.
                GSCBaseConfig.agreementMode().switchHosts(GSCBaseConfig.agreementMode().getHostList(), new LinkedList<String>(addList));
            }
        });
    }

}
