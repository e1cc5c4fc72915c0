/*
 * Posts an access key to /api/client/cookie_info on the login hosts and hands the answer's data
 * object, read as a CookieBean, to the callback. An answer with another code, with no data object,
 * or with text that is not JSON never reaches the callback; a parse error is only printed.
 */
package com.calvalio.phone_login.mvp;

import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.model.CookieBean;
import com.calvalio.base.mvp.BaseHttpPresenter;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

import unnamed.RequestListener;

/**
 * Asks for the web cookies of the account behind an access key (/api/client/cookie_info); the callback hears
 * them only when the server gives them.
 */
public class RequestCookieInfo extends BaseHttpPresenter {

    public interface CookieCallback {
        void onCookieLoaded(CookieBean cookieBean);
    }

    public void requestCookies(String accessKey, final CookieCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_key", accessKey);
        request(params, "/api/client/cookie_info", new RequestListener<String>() {
            @Override
            public void onSuccess(Request request, String result) {
                try {
                    JSONObject answer = new JSONObject(result);
                    // optString turns a numeric code into text, so both 0 and "0" in the answer
                    // pass this check.
                    if ("0".equals(answer.optString("code")) && answer.optJSONObject("data") != null) {
                        callback.onCookieLoaded(new JSON().fromJson(answer.getJSONObject("data").toString(), CookieBean.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public List<String> getHosts() {
        return GSCBaseConfig.agreementMode().getLoginHosts();
    }
}
