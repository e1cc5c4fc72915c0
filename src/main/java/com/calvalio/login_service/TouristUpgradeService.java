package com.calvalio.login_service;

import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.service.UserInfoService;

/**
 * The guest upgrade step (/auth/tourist_upgrade): a guest (login type "5") is offered to bind its
 * account to a phone; the screen finishes the step when the guest skips or binds, and cancels it
 * for another account. A guest whose time is up (500051 and a message) gets the guest notice
 * instead, which binds, or cancels the step for another account. Any other user passes.
 */
public class TouristUpgradeService extends BaseRouteProcessService {

    @Override
    public String name() {
        return "tourist_upgrade";
    }

    @Override
    public void process() {
        UserInfoService userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        UserInfoModel user = userInfoService.getUserInfo();
        if (user != null && TextUtils.equals("5", user.login_type) && TextUtils.equals(String.valueOf(500051), user.code)
                && !TextUtils.isEmpty(user.message)) {
            Router.getInstance().build("/gsc_tourist_anti_library/TouristAntiActivity").withString("anti_msg", user.message)
                    .withString("anti_type", "anti_ban").withParcelable("model", user).withString("key_from", "key_from_login").navigation();
        } else if (user != null && TextUtils.equals("5", user.login_type)) {
            Router.getInstance().build("/gsc_tourist_library/TouristAccountUpgradeActivity").withParcelable("model", user).navigation();
        } else {
            notifyFinish();
        }
    }
}
