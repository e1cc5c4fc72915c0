package com.calvalio.base.service;

import com.base.router.facade.template.IProvider;
import com.calvalio.base.model.UserInfoModel;

/**
 * The account a login flow has reached (route /auth/user_info_service).
 */
public interface UserInfoService extends IProvider {
    UserInfoModel getUserInfo();

    void setUserInfo(UserInfoModel userInfo);

    void clearCurrentUserLoginState();
}
