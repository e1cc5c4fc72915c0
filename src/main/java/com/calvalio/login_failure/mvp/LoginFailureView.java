package com.calvalio.login_failure.mvp;

import com.calvalio.account_login.mvp.AccountLoginView;
import com.calvalio.base.model.UserInfoModel;

/**
 * What LoginFailurePresenter tells the re-login screen: the account login's outcomes under the
 * screen's names.
 */
public interface LoginFailureView extends AccountLoginView {
    @Override
    default void onLoginSuccess(UserInfoModel user) {
        onReloginSuccess(user);
    }

    @Override
    default void onLoginFailed(UserInfoModel user) {
        onReloginFailure(user);
    }

    void onReloginSuccess(UserInfoModel user);

    void onReloginFailure(UserInfoModel user);
}
