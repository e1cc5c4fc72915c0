package com.calvalio.login_service;

import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.service.UserInfoService;

/**
 * The anti-addiction step (/auth/anti): an account the server answered with 500051 and a message
 * is banned; the notice shows the message, clears the login and interrupts the login. Any other
 * user passes.
 */
public class AntiService extends BaseRouteProcessService {

    @Override
    public String name() {
        return "anti";
    }

    @Override
    public void process() {
        UserInfoService userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        UserInfoModel user = userInfoService.getUserInfo();
        if (user != null && TextUtils.equals(String.valueOf(500051), user.code) && !TextUtils.isEmpty(user.message)) {
            Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity").withString("anti_msg", user.message)
                    .withString("anti_type", "anti_ban").withParcelable("model", user).navigation();
        } else {
            notifyFinish();
        }
    }
}
