/*
 * Asks "/api/client/v2/purchase/resume" to resume purchases and relays the raw response through an
 * HttpCallback. This class uses the purchase host list of GSCBaseConfig.agreementMode() to get
 * hosts, to mark a host unavailable and to switch hosts. Transport errors pass on the exception's
 * message and code. A body that is not a JSON object fails with -10001, and onComplete follows
 * either result.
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
 * 购买恢复接口
 */
public class PurchaseResumeInterface extends BaseHttpPresenter {
    @Override
    public List<String> getHosts() {
        return GSCBaseConfig.agreementMode().getPurchaseHosts();
    }

    public void purchaseResume(Map<String, Object> params, final HttpCallback<String> callback) {
        request(params, "/api/client/v2/purchase/resume", new RequestListener<String>() {
            @Override
            public void onError(Request request, HttpException e) {
                callback.onFailure(ErrorMessage.fromException(e), e.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> reserves, SwitchState state) {
                // The reserves replace the purchase hosts. Only a LinkedList copy is given to the
                // config, not the list that was passed in.
                GSCBaseConfig.agreementMode().switchHosts(GSCBaseConfig.agreementMode().getPurchaseHosts(), new LinkedList<>(reserves));
            }

            @Override
            public void onSuccess(Request request,String str) {
                // A non-object body only marks the host in the purchase list. The client and login
                // lists are not touched here.
                if (!CommonTools.checkIsJSONObject(str)) {
                    //此位置域名不可用，返回失败
                    GSCBaseConfig.agreementMode().markHostUnavailable(GSCBaseConfig.agreementMode().getPurchaseHosts(), request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(ErrorMessage.fromCodes("", "",
                            String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(str);
                }
                callback.onComplete();
            }
        });
    }
}
