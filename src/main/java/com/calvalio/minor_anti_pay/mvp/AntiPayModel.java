/*
 * Sends the anti-addiction pay check to "/api/client/can_pay" through the inherited request helper
 * and turns the listener result into calls on the caller's RequestCallback. In both the success
 * and the error path, onComplete runs first, then onSuccess with the raw body or onFailure with a
 * message and code. A body that is not a JSON object counts as a failure with code -10001, and the
 * host that served it is marked as failing. switchLines hands the failed URLs to the shared
 * host-line switcher, and getHosts returns the same host list that these paths use.
 */
package com.calvalio.minor_anti_pay.mvp;

import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.utils.CommonTools;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import unnamed.RequestListener;

/**
 * 防沉迷模块相关请求
 * 实现与服务器的交互
 */
public class AntiPayModel extends com.calvalio.base.mvp.BaseHttpPresenter {

    /**
     * 防沉迷支付请求
     */
    public void requestCanPay(Map<String, Object> params, final com.calvalio.base.mvp.RequestCallback<String> callback) {
        request(params, "/api/client/can_pay", new RequestListener<String>() {

            @Override
            public void onSuccess(Request request, String response) {
                callback.onComplete();
                if (!CommonTools.checkIsJSONObject(response)) {
                    // The failing host is recorded as scheme plus host only, so path and query do
                    // not affect which line is marked bad.
                    GSCBaseConfig.agreementMode().setErrorHost(GSCBaseConfig.agreementMode().getHostList(), request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(com.calvalio.base.ErrorMessage.fromCodes("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(Request request, HttpException e) {
                callback.onComplete();
                callback.onFailure(com.calvalio.base.ErrorMessage.fromException(e), e.getErrorCode());
            }

            @Override
            public void switchLines(List<String> failUrlList, SwitchState state) {
                // The failed URLs are copied into a new LinkedList before the call, so the
                // switcher never works on the listener's own list.
                GSCBaseConfig.agreementMode().switchHostLines(GSCBaseConfig.agreementMode().getHostList(), new LinkedList<String>(failUrlList));
            }
        });
    }

    @Override
    public List<String> getHosts() {
        return GSCBaseConfig.agreementMode().getHostList();
    }
}
