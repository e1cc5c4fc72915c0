package com.calvalio.apple.mvp;

import com.calvalio.apple.model.SmsResModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BaseView;

/**
 * What AppleBindPresenter tells the screen that binds a phone to an Apple account.
 */
public interface AppleBindView extends BaseView {
    void onUserInfoSuccess(UserInfoModel user);

    void onUserInfoFailed(UserInfoModel user);

    void onSmsSent(SmsResModel res);

    void onSmsFailed(SmsResModel res);
}
