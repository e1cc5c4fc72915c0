package com.calvalio.pwd_modify.mvp;

import com.calvalio.base.mvp.BaseView;
import com.calvalio.pwd_modify.mvp.model.ModifyPwdResModel;
import com.calvalio.pwd_modify.mvp.model.SmsResModel;

/**
 * What ModifyPwdPresenter tells the password screens. The identity screens know a failed send
 * and the change's end by other names, which the first names hand on to.
 */
public interface ModifyPwdView extends BaseView {

    default void onSmsSuccess(SmsResModel model) {
    }

    default void onSmsFailure(SmsResModel model) {
        showSmsMessage(model);
    }

    default void onModifyPwdSuccess(ModifyPwdResModel model) {
        onModifySuccess(model);
    }

    default void onModifyPwdFailure(ModifyPwdResModel model) {
        onModifyError(model);
    }

    default void showSmsMessage(SmsResModel model) {
    }

    default void onModifySuccess(ModifyPwdResModel model) {
    }

    default void onModifyError(ModifyPwdResModel model) {
    }
}
