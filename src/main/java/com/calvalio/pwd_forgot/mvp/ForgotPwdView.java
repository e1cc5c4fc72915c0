package com.calvalio.pwd_forgot.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BaseView;
import com.calvalio.pwd_forgot.model.CheckSmsModel;
import com.calvalio.pwd_modify.mvp.model.ModifyPwdResModel;
import com.calvalio.pwd_modify.mvp.model.SmsResModel;

/**
 * What ForgotPwdPresenter tells the forgot-password screens. The SMS code screen knows the code
 * sent, the code check and a failed reset by other names, which the first names hand on to.
 */
public interface ForgotPwdView extends BaseView {

    default void onSmsSent(SmsResModel model) {
        onSmsSuccess(model);
    }

    default void onSmsFailed(SmsResModel model) {
        onSmsFailure(model);
    }

    default void onVerifySuccess(CheckSmsModel model) {
        onCheckSmsSuccess(model);
    }

    default void onVerifyFailed(CheckSmsModel model) {
        onCheckSmsFailure(model);
    }

    default void onModifyPwdSuccess(ModifyPwdResModel model) {
    }

    default void onModifyPwdFailed(ModifyPwdResModel model) {
        onModifyPwdFailure(model);
    }

    default void onSmsSuccess(SmsResModel model) {
    }

    default void onSmsFailure(SmsResModel model) {
    }

    default void onCheckSmsSuccess(CheckSmsModel model) {
    }

    default void onCheckSmsFailure(CheckSmsModel model) {
    }

    default void onModifyPwdFailure(ModifyPwdResModel model) {
    }

    default void onUserInfoSuccess(UserInfoModel model) {
    }

    default void onUserInfoFailed(UserInfoModel model) {
    }

    default void onLoginSuccess(UserInfoModel model) {
    }

    default void onLoginFailure(UserInfoModel model) {
    }
}
