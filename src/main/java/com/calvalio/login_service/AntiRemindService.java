package com.calvalio.login_service;

import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.service.UserInfoService;

/**
 * The reminder step (/auth/anti_remind): a real-name record the government check flagged comes
 * first (realname_verified "2": invalid, to be verified again; "3": a minor's, to be confirmed or
 * updated); then the reminder the server gave the user shows on the notice, a guest's on the
 * guest one. The notices end the step; a user with none of these passes.
 */
public class AntiRemindService extends BaseRouteProcessService {

    @Override
    public String name() {
        return "anti_remind";
    }

    @Override
    public void process() {
        UserInfoService userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        UserInfoModel user = userInfoService.getUserInfo();
        if (user == null) {
            notifyFinish();
        } else if (TextUtils.equals("2", user.realname_verified)) {
            Router.getInstance().build("/gsc_real_auth_modify_library/RealNameAuthInvalidActivity").navigation();
        } else if (TextUtils.equals("3", user.realname_verified)) {
            Router.getInstance().build("/gsc_real_auth_modify_library/RealNameAuthMinorActivity").withParcelable("model", user).navigation();
        } else if (TextUtils.isEmpty(user.friendly_reminder)) {
            notifyFinish();
        } else {
            Router.getInstance().build(TextUtils.equals("5", user.login_type) ? "/gsc_tourist_anti_library/TouristAntiActivity"
                            : "/gsc_minor_anti_library/MinorAntiActivity")
                    .withString("anti_msg", user.friendly_reminder).withString("anti_type", "anti_remind")
                    .withParcelable("model", user).withString("key_from", "key_from_login").navigation();
        }
    }
}
