package com.calvalio.tourist.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BaseView;
import com.calvalio.tourist.model.SmsResModel;

/**
 * What TouristAccountBindPresenter tells the screen that binds a guest account to a phone.
 */
public interface TouristAccountBindView extends BaseView {
    void onSendSmsSuccess(SmsResModel res);

    void onSendSmsFailed(SmsResModel res);

    void onBindSuccess(UserInfoModel user);

    void onBindFailed(UserInfoModel user);
}
