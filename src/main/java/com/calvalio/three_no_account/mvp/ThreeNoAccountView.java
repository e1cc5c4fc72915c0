package com.calvalio.three_no_account.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BaseView;
import com.calvalio.three_no_account.model.SmsResModel;

/**
 * What ThreeNoAccountPresenter tells the safe-phone screens. They name the outcomes in three ways:
 * each name the presenter calls hands on to the next, so every screen hears its own.
 */
public interface ThreeNoAccountView extends BaseView {
    default void onSendSmsSuccess(SmsResModel res) {
        onSmsSuccess(res);
    }

    default void onSmsSuccess(SmsResModel res) {
        onSmsSent(res);
    }

    default void onSmsSent(SmsResModel res) {
    }

    default void onSendSmsFailure(SmsResModel res) {
        onSmsError(res);
    }

    default void onSmsError(SmsResModel res) {
        onSmsFailed(res);
    }

    default void onSmsFailed(SmsResModel res) {
    }

    default void onBindSuccess(UserInfoModel user) {
    }

    default void onBindFailure(UserInfoModel user) {
        onBindFailed(user);
    }

    default void onBindFailed(UserInfoModel user) {
    }

    default void onUserInfoAvailable(UserInfoModel user) {
    }

    default void onUserInfoRefreshed(UserInfoModel user) {
    }
}
