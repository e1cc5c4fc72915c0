/*
 * Callbacks a presenter gives a registration screen: the outcome of a code send, as the SMS
 * answer, and of registering, as the user model.
 */
package com.calvalio.phone_reg.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BaseView;
import com.calvalio.phone_reg.model.SmsResModel;

/**
 * What SmsCodePresenter tells the two registration screens.
 */
public interface SmsCodeView extends BaseView {
    void onSendCodeSuccess(SmsResModel res);

    void onSendCodeFailure(SmsResModel res);

    void onRegisterSuccess(UserInfoModel user);

    void onRegisterFailure(UserInfoModel user);
}
