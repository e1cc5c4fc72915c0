/*
 * Exchanges an external token for a user session and reports the outcome to an attached view.
 * startLogin builds the request map with buildExchangeParams, shows progress and hands the map to
 * the shared TokenExchangeModel. Its callback parses the JSON reply, stores the user when
 * credentials are present and calls exactly one of onLoginSuccess or onLoginFailure. The
 * paid-download check can return early without either. Every view call after the request is
 * guarded by isViewAttached, since the reply can arrive after the view has gone.
 */
package com.calvalio.oauth_login.mvp;

import android.text.TextUtils;

import com.calvalio.base.ErrorMessage;
import com.calvalio.base.db.AppleConfigCache;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.utils.LoginUtils;
import com.calvalio.base.utils.RequestParams;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;

public class OAuthLoginPresenter extends BasePresenter<OAuthLoginView> {

    public TokenExchangeModel tokenExchangeModel = new TokenExchangeModel();

    /**
     * True only when the model is non-null and both uid and access_key are non-empty; a null model
     * gives false rather than throwing.
     */
    public final boolean hasValidCredentials(UserInfoModel userInfo) {
        return userInfo == null || TextUtils.isEmpty(userInfo.uid) || TextUtils.isEmpty(userInfo.access_key) ? false : true;
    }

    public final Map<String, Object> buildExchangeParams(String token, String acctType) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_key", token);
        params.put("key_type", acctType);
        params.put("version", "3");
        // TextUtils.equals is null-safe, so a null or any other type falls through to "10"; for
        // example "2" gives "11" and "1" gives "10".
        if (TextUtils.equals(acctType, "2")) {
            params.put("acct_exchange_type", "11");
        } else {
            params.put("acct_exchange_type", "10");
        }
        // Extra device fields are added only while the config cache holds an "activate" value.
        if (AppleConfigCache.getInstance().hasValue("activate")) {
            RequestParams.putBdInfo(params);
        }
        return params;
    }

    public void startLogin(String token, String acctType) {
        // Returning here skips showProgress, so no spinner is left without a matching
        // hideProgress.
        if (isViewDetached()) return;

        getView().showProgress();
        Map<String, Object> params = buildExchangeParams(token, acctType);
        tokenExchangeModel.exchangeToken(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String responseStr) {
                try {
                    // A reply that parses to null fails at the next line and is handled by the
                    // catch below as a generic failure.
                    UserInfoModel userInfo = new JSON().fromJson(responseStr, UserInfoModel.class);
                    // Set before the save so the stored record and the view both carry this login
                    // type.
                    userInfo.login_type = "4";
                    if (TextUtils.equals("0", userInfo.code)) {
                        RequestParams.skipBdInfo = true;
                        // When this returns true, neither success nor failure is reported; the
                        // progress is still hidden because the model calls onComplete after
                        // onSuccess returns.
                        if (LoginUtils.checkPaidDownload(userInfo, getView().getContext())) return;
                        if (hasValidCredentials(userInfo)) {
                            UserDatabase.getInstance(getView().getContext()).saveUserWithoutName(userInfo.uid, userInfo.login_type, userInfo.copy());
                        }
                        if (isViewAttached()) getView().onLoginSuccess(userInfo);
                    } else {
                        // Builds the text shown to the user from the server message, the plain
                        // message and the code.
                        userInfo.custom_message = ErrorMessage.fromCodes(userInfo.server_message, userInfo.message, userInfo.code);
                        if (isViewAttached()) getView().onLoginFailure(userInfo);
                    }
                } catch (Throwable t) {
                    LoginUtils.logError("bl_oauth_login", t);
                    UserInfoModel cm = new UserInfoModel();
                    cm.custom_message = "网络异常，请重试";
                    cm.code = String.valueOf(-11);
                    if (isViewAttached()) getView().onLoginFailure(cm);
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                // Transport failures are wrapped in a UserInfoModel so the view handles one
                // failure type.
                UserInfoModel cm = new UserInfoModel();
                cm.custom_message = msg;
                cm.code = String.valueOf(code);
                if (isViewAttached()) getView().onLoginFailure(cm);
            }

            @Override
            public void onComplete() {
                if (isViewAttached()) getView().hideProgress();
            }
        });
    }
}
