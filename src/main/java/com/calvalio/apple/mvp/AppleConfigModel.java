package com.calvalio.apple.mvp;

import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.phone_login.mvp.LoginModel;

import java.util.Map;

/**
 * Asks the account hosts for the Apple sign-in config (the web client id and return address).
 */
public class AppleConfigModel extends LoginModel {

    public void fetchConfig(Map<String, Object> params, RequestCallback<String> callback) {
        post("/api/external/apple.config/v3", params, callback);
    }
}
