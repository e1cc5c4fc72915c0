package com.calvalio.phone_login.mvp;

import com.calvalio.base.ErrorMessage;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.mvp.BaseHttpPresenter;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.utils.CommonTools;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import unnamed.RequestListener;

/**
 * Posts a login call to the account hosts: a JSON answer goes to onSuccess as text, anything else
 * demotes the host that sent it; every call ends with onComplete.
 */
public class LoginModel extends BaseHttpPresenter {

    public void post(String path, Map<String, Object> params, final RequestCallback<String> callback) {
        request(params, path, new RequestListener<String>() {
            @Override
            public void onSuccess(Request req, String response) {
                if (CommonTools.checkIsJSONObject(response)) {
                    callback.onSuccess(response);
                } else {
                    GSCBaseConfig.agreementMode().switchHost(getHosts(), req.url().scheme() + "://" + req.url().host());
                    callback.onFailure(ErrorMessage.fromCodes("", "", String.valueOf(-10001)), -10001);
                }
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException e) {
                callback.onFailure(ErrorMessage.fromException(e), e.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> hosts, SwitchState state) {
                GSCBaseConfig.agreementMode().updateHosts(getHosts(), new LinkedList<>(hosts));
            }
        });
    }

    /** The params of a call that proves a phone with the SMS code sent to it. */
    public static Map<String, Object> smsParams(String tel, String countryCode, String captchaKey, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("tel", tel);
        params.put("country_code", countryCode);
        params.put("captcha_key", captchaKey);
        params.put("code", code);
        params.put("version", "3");
        return params;
    }

    @Override
    public LinkedList<String> getHosts() {
        return GSCBaseConfig.agreementMode().getApiHosts();
    }
}
