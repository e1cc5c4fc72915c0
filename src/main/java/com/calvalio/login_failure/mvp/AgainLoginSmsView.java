package com.calvalio.login_failure.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.phone_login.model.SmsResModel;
import com.calvalio.phone_login.mvp.PhoneLoginView;

/**
 * What AgainLoginSmsPresenter tells the SMS re-login screen: the phone login's outcomes under the
 * screen's names.
 */
public interface AgainLoginSmsView extends PhoneLoginView {
    @Override
    default void onSmsCodeSent(SmsResModel res) {
        onSmsSuccess(res);
    }

    @Override
    default void onSmsCodeFailed(SmsResModel res) {
        onSmsFailure(res);
    }

    @Override
    default void onLoginFailed(UserInfoModel user) {
        onLoginFailure(user);
    }

    void onSmsSuccess(SmsResModel res);

    void onSmsFailure(SmsResModel res);

    void onLoginFailure(UserInfoModel user);
}
