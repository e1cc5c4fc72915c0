/*
 * Fetches the country list from "/api/client/country.list" on the client hosts kept in
 * GSCBaseConfig.agreementMode() and hands the raw response string to an HttpCallback. On a
 * transport error the callback gets the message and error code of the HttpException. A body that
 * is not a JSON object is reported with code -10001 instead. Both paths finish with onComplete
 * after the matching result call.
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
 * 国家列表接口
 */
public class CountryListInterface extends BaseHttpPresenter {
    @Override
    public List<String> getHosts() {
        return GSCBaseConfig.agreementMode().getClientHosts();
    }

    public void countryList(Map<String, Object> params, final HttpCallback<String> callback) {
        request(params, "/api/client/country.list", new RequestListener<String>() {
            @Override
            public void onError(Request request, HttpException e) {
                callback.onFailure(ErrorMessage.fromException(e), e.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> reserves, SwitchState state) {
                // The reserve hosts are copied into a new LinkedList before they are given to the
                // config as the new client hosts.
                GSCBaseConfig.agreementMode().switchHosts(GSCBaseConfig.agreementMode().getClientHosts(), new LinkedList<>(reserves));
            }

            @Override
            public void onSuccess(Request request, String str) {
                // The host that gets marked is only the scheme, "://" and the host name, so the
                // port and path of the request are left out of the mark.
                if (!CommonTools.checkIsJSONObject(str)) {
                    //此位置域名不可用，返回失败
                    GSCBaseConfig.agreementMode().markHostUnavailable(GSCBaseConfig.agreementMode().getClientHosts(), request.url().scheme() + "://" + request.url().host());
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
