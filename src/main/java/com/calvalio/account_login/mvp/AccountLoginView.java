/*
 * onLoginSuccess follows LoginAnswer.onUser and onLoginFailed follows onUserFailed, each carrying
 * the user model.
 */
package com.calvalio.account_login.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BaseView;

/**
 * What AccountLoginPresenter tells the account screen.
 */
public interface AccountLoginView extends BaseView {
    void onLoginSuccess(UserInfoModel user);

    void onLoginFailed(UserInfoModel user);
}
