/*
 * Sends a zone notification to "/api/client/notify.zone" and reports the outcome through an
 * HttpCallback. It works like the other client-host interfaces: errors carry the exception's code,
 * a body that is not a JSON object fails with -10001 and marks the host, and onComplete closes
 * both onError and onSuccess. The host list that is read, marked and switched is the client list.
 */
package com.calvalio.common_interface.interfaces;

import com.calvalio.base.ErrorMessage;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.mvp.BaseHttpPresenter;
import com.calvalio.base.mvp.HttpCallback;
import com.calvalio.base.utils.CommonTools;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import unnamed.RequestListener;

/**
 * 区服通知接口
 */
public class NotifyZoneInterface extends BaseHttpPresenter {
    @Override
    public List<String> getHosts() {
        return GSCBaseConfig.agreementMode().getClientHosts();
    }

    public void notifyZone(Map<String, Object> params, final HttpCallback<String> callback) {
        // The callback is final so that the anonymous listener can use it after notifyZone
        // returns.
        request(params, "/api/client/notify.zone", new RequestListener<String>() {
            @Override
            public void onError(Request request, HttpException e) {
                callback.onFailure(ErrorMessage.fromException(e), e.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> reserves, SwitchState state) {
                // This only changes the config. The callback hears nothing about the switch.
                GSCBaseConfig.agreementMode().switchHosts(GSCBaseConfig.agreementMode().getClientHosts(), new LinkedList<>(reserves));
            }

            @Override
            public void onSuccess(Request request,String str){
                if (!CommonTools.checkIsJSONObject(str)) {
                    //此位置域名不可用，返回失败
                    GSCBaseConfig.agreementMode().markHostUnavailable(GSCBaseConfig.agreementMode().getClientHosts(), request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(ErrorMessage.fromCodes("", "",
                            String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(str);
                }
                // onComplete is called once per onSuccess call, after the result has been
                // delivered.
                callback.onComplete();
            }
        });
    }
}
