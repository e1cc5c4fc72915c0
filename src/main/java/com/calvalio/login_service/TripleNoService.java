package com.calvalio.login_service;

import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.service.UserInfoService;

/**
 * The safe-phone step (/auth/triple_no): a user the server answered with 500031 (an account with
 * no phone bound) chooses to bind one, an Apple account (login type "3") on its own screens; any
 * other user passes. After the bind the login starts again.
 */
public class TripleNoService extends BaseRouteProcessService {

    @Override
    public String name() {
        return "triple_no";
    }

    @Override
    public void process() {
        UserInfoService userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        UserInfoModel user = userInfoService.getUserInfo();
        if (user == null || !TextUtils.equals(String.valueOf(500031), user.code)) {
            notifyFinish();
        } else if (TextUtils.equals("3", user.login_type)) {
            Router.getInstance().build("/gsc_three_no_account_library/AppleThreeNoBindActivity").withParcelable("model", user).navigation();
        } else {
            Router.getInstance().build("/gsc_three_no_account_library/ThreeNoSelectActivity").withParcelable("model", user).navigation();
        }
    }
}
