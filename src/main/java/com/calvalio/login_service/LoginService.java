package com.calvalio.login_service;

import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.LoginUtils;

/**
 * The login step (/auth/login): opens the screen the login of its type starts on. "phone" and
 * "record" open theirs; otherwise the user the login holds, or the remembered one, logs in again
 * automatically, and with none the stored users choose the record list or phone login. The screen
 * finishes the step with the user it logged in.
 */
public class LoginService extends BaseRouteProcessService {

    @Override
    public String name() {
        return "login";
    }

    @Override
    public void process() {
        String type = params == null ? null : params.getString("type");
        UserInfoService userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        if (TextUtils.equals(type, "phone")) {
            Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation();
            return;
        }
        if (!TextUtils.equals(type, "record")) {
            UserInfoModel user = userInfoService.getUserInfo();
            if (user == null) {
                user = LoginUtils.getLoggedInUser(context);
                userInfoService.setUserInfo(user);
            }
            if (user != null) {
                Router.getInstance().build("/gsc_auto_login_library/AutoLoginActivity").withParcelable("model", user).navigation();
                return;
            }
        }
        if (UserDatabase.getInstance(context).getRecordedUsers().isEmpty()) {
            Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation();
        } else {
            Router.getInstance().build("/gsc_login_record_library/LoginRecordActivity").navigation();
        }
    }
}
