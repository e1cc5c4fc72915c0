/*
 * TouristPresenter calls only the two SMS-code methods; it never calls onUserInfoLoaded or
 * onUserInfoUpdated.
 */
package com.calvalio.tourist.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BaseView;
import com.calvalio.tourist.model.SmsResModel;

/**
 * What TouristPresenter tells the guest upgrade screen.
 */
public interface TouristView extends BaseView {
    void onUserInfoLoaded(UserInfoModel user);

    void onUserInfoUpdated(UserInfoModel user);

    void onSmsCodeSuccess(SmsResModel res);

    void onSmsCodeFailed(SmsResModel res);
}
