package com.calvalio.phone_login.mvp;

import android.content.Context;
import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.calvalio.base.ErrorMessage;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.phone_login.model.SmsResModel;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Phone login: sends the SMS code, logs in with it, and logs a visitor in. A logged-in user is
 * stored with its login type ("2" phone, "5" visitor) before the screen hears of it (LoginAnswer).
 */
public class PhoneLoginPresenter extends BasePresenter<PhoneLoginView> {
    public LoginModel loginModel = new LoginModel();
    public TouristLoginPresenter touristLoginPresenter = new TouristLoginPresenter();

    public void sendSmsCode(String type, String phone, String countryCode, boolean termsChecked) {
        if (isViewDetached()) {
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            toast("gsc_string_tip_phone_input");
            return;
        }
        if (!termsChecked) {
            toast("gsc_string_tip_terms");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("tel", phone);
        params.put("country_code", countryCode);
        params.put("version", "3");
        getView().showProgress();
        loginModel.post("/api/external/sms.send/v3", params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (isViewDetached()) {
                    return;
                }
                SmsResModel res = new JSON().fromJson(response, SmsResModel.class);
                if (TextUtils.equals("0", res.code)) {
                    getView().onSmsCodeSuccess(res);
                } else {
                    res.custom_message = ErrorMessage.fromCodes(res.server_message, res.message, res.code);
                    getView().onSmsFailed(res);
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                if (isViewAttached()) {
                    SmsResModel res = new SmsResModel();
                    res.code = String.valueOf(code);
                    res.custom_message = msg;
                    getView().onSmsFailed(res);
                }
            }

            @Override
            public void onComplete() {
                if (isViewAttached()) {
                    getView().hideProgress();
                }
            }
        });
    }

    public void loginBySmsCode(String mobile, String countryCode, String captchaKey, String code) {
        if (isViewDetached()) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            toast("gsc_string_tip_sms_input");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("tel", mobile);
        params.put("country_code", countryCode);
        params.put("captcha_key", captchaKey);
        params.put("code", code);
        params.put("version", "3");
        getView().showProgress();
        loginModel.post("/api/external/login.sms/v3", params, new LoginAnswer(this, "2", "phone_login") {
            @Override
            public void onUser(UserInfoModel user) {
                getView().onLoginSuccess(user);
            }

            @Override
            public void onUserFailed(UserInfoModel user) {
                getView().onLoginFailed(user);
            }
        });
    }

    public void visitorLogin() {
        if (isViewDetached()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("version", "3");
        getView().showProgress();
        touristLoginPresenter.touristLogin(params, new LoginAnswer(this, "5", "tourist_login") {
            @Override
            public void onUser(UserInfoModel user) {
                getView().onVisitorLoginSuccess(user);
            }

            @Override
            public void onUserFailed(UserInfoModel user) {
                getView().handleLoginResult(user);
            }
        });
    }

    private void toast(String name) {
        Context context = getView().getContext();
        ToastUtils.showToast(context.getString(ResourceIds.getStringId(context, name)));
    }
}
