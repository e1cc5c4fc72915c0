package com.calvalio.oauth_login.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BaseView;

/**
 * What OAuthLoginPresenter tells the companion-app login screen; the screen names the failure
 * onLoginResult.
 */
public interface OAuthLoginView extends BaseView {
    void onLoginSuccess(UserInfoModel user);

    default void onLoginFailure(UserInfoModel user) {
        onLoginResult(user);
    }

    void onLoginResult(UserInfoModel user);
}
