/*
 * A login screen that authorizes through an external app and then finishes the login flow through
 * injected services. A tap on the auth button starts either an SSO-authorize action intent or an
 * explicit component intent, chosen by GlobalSettings, both with request code 1000. If starting
 * the intent throws, the screen routes to phone login instead. onActivityResult takes the code or
 * access key from the result and passes it to the presenter, which answers through onLoginSuccess
 * or onLoginResult. Those two methods store the user info and tell the route process to finish, so
 * the router injector must fill the service fields before any login callback runs.
 */
package com.calvalio.oauth_login;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.GlobalSettings;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.oauth_login.mvp.OAuthLoginPresenter;
import com.calvalio.oauth_login.mvp.OAuthLoginView;

import java.util.HashMap;

/**
 * 三方平台授权登录页
 */
public class OAuthLoginActivity extends BaseActivity<OAuthLoginPresenter> implements OAuthLoginView {
    public TextView authButton;
    public TextView otherLoginButton;
    public ImageView closeButton;

    @Override
    public int getLayoutId() {
        return ResourceIds.getLayoutId(context, "gsc_activity_oauth_login");
    }

    @Override
    public void initViews() {
        authButton = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_auth"));
        otherLoginButton = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_other"));
        closeButton = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gsc_oauth_close"));
    }

    public ICommonService commonService;
    public RouteProcessService routeProcessService;
    public UserInfoService userInfoService;

    @Override
    public void bindListeners() {
        authButton.setOnClickListener(clickListener);
        otherLoginButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    @Override
    public void initPresenter() {
        presenter = new OAuthLoginPresenter();
        presenter.setView(this);
    }

    /**
     * The type is sent only for the choose_account_type and login_result stages, and the result
     * only for login_result. For example, ("choose_account_type", true, "5", "") sends {type=5}.
     */
    public final void trackLogin(String stage, boolean isClick, String loginType, String loginResult) {
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.equals(stage, "choose_account_type") || TextUtils.equals(stage, "login_result")) {
            params.put("type", loginType);
        }
        if (TextUtils.equals(stage, "login_result")) {
            params.put("result", loginResult);
        }
        trackEvent("gsc_oauth_login_library", "login", stage, isClick, params);
    }

    @Override
    public void onLoginResult(UserInfoModel loginResponseModel) {
        // The result is tracked as "2" before the code is checked, even for the codes below that
        // still complete the login.
        trackLogin("login_result", false, "5", "2");
        trackLoginEvent("session_change", "bl_oauth_login", "0", loginResponseModel, loginResponseModel.code, loginResponseModel.custom_message);

        // Codes 500001 and 500031 always complete the login with this response. Code 500051 does
        // so only when message is non-empty, and every other case only shows custom_message as a
        // toast.
        if (TextUtils.equals(String.valueOf(500001), loginResponseModel
                .code)) {
            userInfoService.setUserInfo(loginResponseModel);
            routeProcessService.notifyFinish();
        }
        else if (TextUtils.equals(String.valueOf(500031),
                loginResponseModel.code)) {
            userInfoService.setUserInfo(loginResponseModel);
            routeProcessService.notifyFinish();
        }
        else if (TextUtils.equals(String.valueOf(500051),
                loginResponseModel.code) && !TextUtils.isEmpty(loginResponseModel.message)) {
            userInfoService.setUserInfo(loginResponseModel);
            routeProcessService.notifyFinish();
        }
        else {
            ToastUtils.showToast(loginResponseModel.custom_message);
        }
    }

    @Override
    public void onLoginSuccess(UserInfoModel loginModel) {
        trackLogin("login_result", false, "5", "1");
        trackLoginEvent("session_change", "bl_oauth_login", "1", loginModel, loginModel.code, loginModel.message);

        // Progress is hidden before the user is stored and the route is told to finish.
        hideProgress2();
        userInfoService.setUserInfo(loginModel);
        routeProcessService.notifyFinish();
    }

    /**
     * The back key is ignored, so this screen is left only through its auth, other-login or close
     * buttons.
     */
    @Override
    public void onBackPressed() {
        // 忽略返回键
    }

    @Override
    public void initData() {
    }

    @Override
    public void onCustomClicks(View view) {
        int viewId = view.getId();
        // View ids are looked up by resource name on each click and compared with the clicked
        // view's id.
        if (viewId == ResourceIds.getViewId(context, "tv_gsc_auth")) {
            onAuthClicked();
        } else if (viewId == ResourceIds.getViewId(context, "tv_gsc_other")) {
            // 创建路由对象，并传入路由地址
            Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation(this);
        } else if (viewId == ResourceIds.getViewId(context, "iv_gsc_oauth_close")) {
            closeLogin();
        }
    }

    public final void startSsoAuthorize() {
        Intent intent = new Intent();
        intent.setAction("tv.danmaku.bili.action.sso.authorize");
        intent.putExtra("target_subid", UpDataModel.getApp_id());
        intent.putExtra("target_appkey", "YOUR_APP_KEY");
        // Starting the action intent throws when no installed app handles it; any Throwable sends
        // the user to phone login instead.
        try {
            startActivityForResult(intent, 1000);
        } catch (Throwable e) {
            // 创建路由对象，并传入路由地址
            Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation(this);
        }
    }

    public final void onAuthClicked() {
        trackLogin("choose_account_type", true, "5", "");
        // The same flag is read again in onActivityResult to choose the result key ("code" or
        // "access_key") and the login type ("2" or "0").
        if (GlobalSettings.getInstance().isSsoAuthorizeEnabled()) {
            startSsoAuthorize();
        } else {
            startAuthorizeActivity();
        }
    }

    public final void startAuthorizeActivity() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("tv.danmaku.bili", "tv.danmaku.bili.activities.login.SSOActivity"));
        // The explicit component names one activity in one package, and the caller's package name
        // goes with it as an extra.
        intent.putExtra("package_name", getPackageName());
        intent.setAction("tv.danmaku.bili.action.AUTHORIZE");
        try {
            startActivityForResult(intent, 1000);
        } catch (Throwable e) {
            // 创建路由对象，并传入路由地址
            Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both launch paths use request code 1000, so this one branch handles either result.
        if (requestCode == 1000) {
            String errorMsg = getString(ResourceIds.getStringId(context, "gsc_string_oauth_tip"));
            // A resultCode of 0 (Activity.RESULT_CANCELED) is tracked as failure and shows the
            // OAuth tip toast.
            if (resultCode == 0) {
                trackLogin("choose_account_type", false, "5", "2");
                trackLoginEvent("oauth", "bl_oauth_login", "0", null, "", "");
                ToastUtils.showToast(context, errorMsg);
            } else {
                if (data != null && data.getExtras() != null) {
                    String result = GlobalSettings.getInstance().isSsoAuthorizeEnabled() ? data.getExtras().getString("code") : data
                            .getExtras().getString("access_key");
                    // A missing key is handled the same way as a cancel: failure tracking and a
                    // toast, with no login request.
                    if (result != null) {
                        // 只有在拿到第三方Token的时候才上传
                        trackLoginEvent("oauth", "bl_oauth_login", "1", null, "", "");

                        if (GlobalSettings.getInstance().isSsoAuthorizeEnabled()) {
                            // Login type "2" goes with an SSO code and "0" with an access key.
                            presenter.startLogin(result, "2");
                        } else {
                            presenter.startLogin(result, "0");
                        }
                    } else {
                        trackLogin("choose_account_type", false, "5", "2");
                        trackLoginEvent("oauth", "bl_oauth_login", "0", null, "", "");
                        ToastUtils.showToast(context, errorMsg);
                    }
                } else {
                    trackLogin("choose_account_type", false, "5", "2");
                    trackLoginEvent("oauth", "bl_oauth_login", "0", null, "", "");
                    ToastUtils.showToast(context, errorMsg);
                }
            }
        }
    }
}
