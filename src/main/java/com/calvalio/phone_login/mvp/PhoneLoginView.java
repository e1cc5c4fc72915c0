package com.calvalio.phone_login.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BaseView;
import com.calvalio.phone_login.model.SmsResModel;

/**
 * What PhoneLoginPresenter tells its screens. The phone and the SMS code screens name the outcomes
 * of sending a code differently: the presenter calls the first name, which hands on to the second.
 */
public interface PhoneLoginView extends BaseView {
    default void onSmsCodeSuccess(SmsResModel res) {
        onSmsCodeSent(res);
    }

    default void onSmsCodeSent(SmsResModel res) {
    }

    default void onSmsFailed(SmsResModel res) {
        onSmsCodeFailed(res);
    }

    default void onSmsCodeFailed(SmsResModel res) {
    }

    default void onLoginSuccess(UserInfoModel user) {
    }

    default void onLoginFailed(UserInfoModel user) {
    }

    default void onVisitorLoginSuccess(UserInfoModel user) {
    }

    /** A visitor login that failed. */
    default void handleLoginResult(UserInfoModel user) {
    }

    default void onLoginFinished() {
    }

    default void onUserInfoLoaded(UserInfoModel user) {
    }

    default void onUserInfoRemoved(UserInfoModel user) {
    }

    default void onUserInfoResult(UserInfoModel user) {
    }

    default void onUserInfoError(UserInfoModel user) {
    }
}
