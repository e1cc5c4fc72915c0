/*
 * Sends the client activation request to "/api/client/activate" and turns each outcome into calls
 * on the given HttpCallback. The hosts are read from the client host list of
 * GSCBaseConfig.agreementMode(), and that list is also updated here. A response body that is not a
 * JSON object counts as a failure and marks its host unavailable. onError and onSuccess both end
 * with onComplete.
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
 * 客户端激活接口
 */
public class ActivateInterface extends BaseHttpPresenter {
    @Override
    public List<String> getHosts() {
        return GSCBaseConfig.agreementMode().getClientHosts();
    }

    /**
     * 激活，真正调用方法
     */
    public void activate(Map<String, Object> params, final HttpCallback<String> callback) {
        // params go straight to the inherited request call. Nothing is returned, so the caller
        // must wait for the callback methods to learn the result.
        request(params, "/api/client/activate", new RequestListener<String>() {
            @Override
            public void onError(Request request, HttpException e) {

                callback.onFailure(ErrorMessage.fromException(e), e.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> reserves, SwitchState state) {
                // Replaces the client hosts with a LinkedList copy of reserves. state is not read,
                // and no callback method is called from here.
                GSCBaseConfig.agreementMode().switchHosts(GSCBaseConfig.agreementMode().getClientHosts(), new LinkedList<>(reserves));
            }

            @Override
            public void onSuccess(Request request, String str) {
                if (!CommonTools.checkIsJSONObject(str)) {
                    //此位置域名不可用，返回失败
                    GSCBaseConfig.agreementMode().markHostUnavailable(GSCBaseConfig.agreementMode().getClientHosts(), request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(ErrorMessage.fromCodes("", "",
                            String.valueOf(-10001)), -10001);
                } else {
                    //返回正确数据
                    callback.onSuccess(str);
                }
                callback.onComplete();
            }
        });
    }
}
