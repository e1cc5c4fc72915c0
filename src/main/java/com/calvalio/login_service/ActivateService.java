package com.calvalio.login_service;

import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.service.UserInfoService;

/**
 * The activation step of a closed test (/auth/activate): a user the server answered with 500001
 * (not activated for this game) enters an activation code first; any other user passes.
 */
public class ActivateService extends BaseRouteProcessService {

    @Override
    public String name() {
        return "activate";
    }

    @Override
    public void process() {
        UserInfoService userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        UserInfoModel user = userInfoService.getUserInfo();
        if (user != null && TextUtils.equals(String.valueOf(500001), user.code)) {
            Router.getInstance().build("/gsc_activate_library/ActivateActivity").withParcelable("model", user).navigation();
        } else {
            notifyFinish();
        }
    }
}
