package com.calvalio.apple.mvp;

import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.phone_login.mvp.LoginModel;

import java.util.Map;

/**
 * Logs in with the code Apple's sign-in page returned (id_token).
 */
public class AppleLoginModel extends LoginModel {

    public void login(Map<String, Object> params, RequestCallback<String> callback) {
        post("/api/external/apple.login/v3", params, callback);
    }
}
