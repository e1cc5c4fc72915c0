package com.calvalio.login_service;

import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.service.UserInfoService;

/**
 * The real-name step (/auth/realname): while the config makes real-name a must at login, a user
 * with no real-name record (realname_verified "0" or none) verifies on the real-name page, which
 * ends the step, or gives the login up for another account. A guest (login type "5") verifies
 * once its account is bound; any other user passes.
 */
public class RealNameService extends BaseRouteProcessService {

    @Override
    public String name() {
        return "realname";
    }

    @Override
    public void process() {
        UserInfoService userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        UserInfoModel user = userInfoService.getUserInfo();
        if (user == null || TextUtils.equals("5", user.login_type) || !GSCBaseConfig.getInstance().isLoginRealname()
                || !(TextUtils.isEmpty(user.realname_verified) || TextUtils.equals("0", user.realname_verified))) {
            notifyFinish();
        } else {
            Router.getInstance().build("/gsc_realname_auth_web_library/RealNameWebActivity").withParcelable("model", user)
                    .withString("key_from", "key_from_login").navigation();
        }
    }
}
