package com.calvalio.phone_login.mvp;

import android.text.TextUtils;

import com.calvalio.base.ErrorMessage;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.utils.LoginUtils;
import com.calvalio.base.utils.RequestParams;

import copy.google.json.JSON;

/**
 * A login answer for a presenter's attached screen: code "0" is the user, stored with its login
 * type and account name unless a paid download stops it; any other code, an unreadable answer or a
 * failed call is the failure, with the text to show. The progress hides at the end. An answer with
 * a user that is no login (a bind: no login type) is handed on unstored.
 */
public abstract class LoginAnswer implements RequestCallback<String> {
    private final BasePresenter<?> presenter;
    private final String loginType;
    private final String page;

    public LoginAnswer(BasePresenter<?> presenter, String loginType, String page) {
        this.presenter = presenter;
        this.loginType = loginType;
        this.page = page;
    }

    public abstract void onUser(UserInfoModel user);

    public abstract void onUserFailed(UserInfoModel user);

    @Override
    public void onSuccess(String response) {
        if (presenter.isViewDetached()) {
            return;
        }
        UserInfoModel user;
        try {
            user = new JSON().fromJson(response, UserInfoModel.class);
        } catch (Throwable t) {
            LoginUtils.logError(page, t);
            onFailure(ErrorMessage.DEFAULT, -11);
            return;
        }
        user.login_type = loginType;
        if (!TextUtils.equals("0", user.code)) {
            user.custom_message = ErrorMessage.fromCodes(user.server_message, user.message, user.code);
            onUserFailed(user);
            return;
        }
        if (loginType == null) {
            onUser(user);
            return;
        }
        RequestParams.skipBdInfo = true;
        if (LoginUtils.checkPaidDownload(user, presenter.getView().getContext())) {
            return;
        }
        UserDatabase.getInstance(presenter.getView().getContext()).saveUserAndSync(user.uid, loginType, user.username, user.copy());
        onUser(user);
    }

    @Override
    public void onFailure(String message, int code) {
        if (presenter.isViewAttached()) {
            UserInfoModel user = new UserInfoModel();
            user.code = String.valueOf(code);
            user.custom_message = message;
            onUserFailed(user);
        }
    }

    @Override
    public void onComplete() {
        if (presenter.isViewAttached()) {
            presenter.getView().hideProgress();
        }
    }
}
