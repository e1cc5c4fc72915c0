package com.calvalio.login_service;

import android.content.Context;

import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.UserInfoService;

/**
 * The user a login has reached (/auth/user_info_service): each login screen sets it before it
 * finishes its step, and the steps after it and the end of the login read it.
 */
public class UserInfoServiceImpl implements UserInfoService {
    private Context context;
    private UserInfoModel userInfo;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public UserInfoModel getUserInfo() {
        return userInfo;
    }

    @Override
    public void setUserInfo(UserInfoModel userInfo) {
        this.userInfo = userInfo;
    }

    /** The user leaves: it is logged out in the store and the login holds no user. */
    @Override
    public void clearCurrentUserLoginState() {
        if (userInfo != null) {
            UserDatabase.getInstance(context).markLoggedOut(userInfo.uid);
        }
        userInfo = null;
    }
}
