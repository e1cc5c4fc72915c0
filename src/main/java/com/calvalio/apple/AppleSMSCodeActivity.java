package com.calvalio.apple;

import android.view.View;

import com.base.router.launcher.Router;
import com.calvalio.apple.mvp.AppleBindRepository;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.phone_login.mvp.LoginAnswer;
import com.calvalio.phone_login.mvp.LoginModel;
import com.calvalio.three_no_account.apple.AppleThreeNoSMSCodeActivity;

import java.util.Map;

/**
 * The SMS code that binds a phone to an Apple account which has none: the code screen of the
 * Apple safe-phone bind, whose bind goes through the third-party bind and ends on the Apple bind
 * success screen.
 */
public class AppleSMSCodeActivity extends AppleThreeNoSMSCodeActivity {
    public AppleBindRepository bindRepository = new AppleBindRepository();

    @Override
    public void onCustomClicks(View view) {
        if (view.getId() != ResourceIds.getViewId(context, "tv_gsc_apple_bind_submit")) {
            super.onCustomClicks(view);
            return;
        }
        Map<String, Object> params = LoginModel.smsParams(mobile, countryCode, captchaKey, codeEdit.getText().toString().trim());
        params.put("access_key", userInfo.access_key);
        params.put("uid", userInfo.uid);
        showProgress();
        bindRepository.bindThirdParty(params, new LoginAnswer(presenter, null, "apple_bind") {
            @Override
            public void onUser(UserInfoModel user) {
                onBindSuccess(user);
            }

            @Override
            public void onUserFailed(UserInfoModel user) {
                onBindFailed(user);
            }
        });
    }

    @Override
    public void onBindSuccess(UserInfoModel user) {
        reportEvent("bind", "apple_bind", "1", user, user.code, user.message);
        Router.getInstance().build("/gsc_apple_library/AppleBindSuccessActivity")
                .withString("mobile", mobile)
                .withParcelable("model", user)
                .navigation(this);
    }
}
