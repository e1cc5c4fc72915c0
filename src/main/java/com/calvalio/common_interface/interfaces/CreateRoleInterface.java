/*
 * Sends role-creation data to "/api/client/createrole" and passes the result to an HttpCallback.
 * It reads and updates the client host list of GSCBaseConfig.agreementMode(), the same getter that
 * the activation, country, notice and zone interfaces use. In onError and onSuccess, onComplete
 * follows the matching onFailure or onSuccess call.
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
 * 角色创建信息接口
 */
public class CreateRoleInterface extends BaseHttpPresenter {
    @Override
    public List<String> getHosts() {
        return GSCBaseConfig.agreementMode().getClientHosts();
    }

    public void createRole(Map<String, Object> params, final HttpCallback<String> callback) {
        request(params, "/api/client/createrole", new RequestListener<String>() {
            @Override
            public void onError(Request request, HttpException e) {
                // e.getErrorCode() is passed as the numeric code, next to the message that is
                // built from the same exception.
                callback.onFailure(ErrorMessage.fromException(e), e.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> reserves, SwitchState state) {
                GSCBaseConfig.agreementMode().switchHosts(GSCBaseConfig.agreementMode().getClientHosts(), new LinkedList<>(reserves));
            }

            @Override
            public void onSuccess(Request request,String str){
                if (!CommonTools.checkIsJSONObject(str)) {
                    //此位置域名不可用，返回失败
                    GSCBaseConfig.agreementMode().markHostUnavailable(GSCBaseConfig.agreementMode().getClientHosts(), request.url().scheme() + "://" + request.url().host());
                    // -10001 appears twice: as the string third argument of fromCodes and as the
                    // numeric code. The first two arguments are empty strings.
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
