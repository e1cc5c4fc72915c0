package com.calvalio.login_service;

import com.base.router.launcher.Router;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.service.UserInfoService;

/**
 * The welcome step (/auth/welcome): greets the user the login reached; the screen finishes the step
 * after a while, or cancels it when the user switches account.
 */
public class WelcomeService extends BaseRouteProcessService {

    @Override
    public String name() {
        return "welcome";
    }

    @Override
    public void process() {
        UserInfoService userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        Router.getInstance().build("/gsc_welcome_library/WelcomeActivity").withParcelable("model", userInfoService.getUserInfo()).navigation();
    }
}
