/*
 * Blank screen that logs in with an identity token. initData passes idToken to the presenter,
 * which answers through onLoginSuccess or onLoginFailed. Success tracks and reports the result,
 * closes all activities, stores the user and notifies completion. Failure tracks, reports and
 * closes only this activity, then branches on the server code. 500001, 500031, and 500051 with a
 * non-empty message store the user and notify; 500065 stores the user and opens the bind screen;
 * any other code only shows a toast.
 */
package com.calvalio.apple;

import android.text.TextUtils;
import android.view.View;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.facade.annotation.Autowired;
import com.base.router.facade.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.apple.model.AppleConfigResModel;
import com.calvalio.apple.mvp.AppleLoginPresenter;
import com.calvalio.apple.mvp.AppleLoginView;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceIds;

import java.util.HashMap;

/**
 * 使用IDToken发起登录接口请求
 */
@Route(path = "/gsc_apple_library/AppleLoginActivity")
public class AppleLoginActivity extends BaseActivity<AppleLoginPresenter> implements AppleLoginView {

    /**
     * 请求参数，授权token
     */
    @Autowired
    public String idToken;

    public UserInfoService userInfoService;
    public RouteProcessService routeProcessService;

    @Override
    public boolean isEmptyPage() {
        // Marks this page as empty for the base activity, which fits a layout with no views for
        // initView or initTitleBar to set up.
        return true;
    }

    @Override
    public int getContentLayoutId() {
        return ResourceIds.getLayoutId(context, "gsc_activity_apple_login_empty");
    }

    @Override
    public void initView() {

    }

    @Override
    public void initTitleBar() {

    }

    @Override
    public void initData() {
        // The request starts as soon as data initialisation runs, with no user action.
        requestLogin();
    }

    @Override
    public void initPresenter() {
        this.presenter = new AppleLoginPresenter();
        this.presenter.setView(this);
    }

    @Override
    public void onCustomClicks(View v) {

    }

    @Override
    public void onConfigSuccess(AppleConfigResModel appleConfigResModel) {

    }

    @Override
    public void onLoginSuccess(UserInfoModel userInfo) {
        // trackEvent here sends type "4" and result "1".
        trackEvent("login_result", false, "4", "1");
        reportResult("login", "apple_login", "1", userInfo, userInfo.code, userInfo.message);

        // All activities are closed before the user is stored and completion is notified.
        finishAll();
        //保存用户信息
        userInfoService.setUserInfo(userInfo);
        //通知完成
        routeProcessService.notifyFinish();
    }

    /**
     * 调取接口失败
     */
    @Override
    public void onLoginFailed(UserInfoModel userInfo) {
        // The failure path sends type "4" with result "2".
        trackEvent("login_result", false, "4", "2");
        reportResult("login", "apple_login", "0", userInfo, userInfo.code, userInfo.custom_message);

        // Only this activity is closed here, not every activity as on success.
        finish();

        // The code is compared as a string, so 500001 becomes "500001"; a null code matches no
        // branch and falls through to the toast.
        if (TextUtils.equals(String.valueOf(500001), userInfo.code)) {
            //保存用户信息
            userInfoService.setUserInfo(userInfo);
            //通知完成
            routeProcessService.notifyFinish();
        } else if (TextUtils.equals(String.valueOf(500031), userInfo.code)) {
            //保存用户信息
            userInfoService.setUserInfo(userInfo);
            //通知完成
            routeProcessService.notifyFinish();
        } else if (TextUtils.equals(String.valueOf(500051), userInfo.code)
                && !TextUtils.isEmpty(userInfo.message)) {
            //保存用户信息
            userInfoService.setUserInfo(userInfo);
            //通知完成
            routeProcessService.notifyFinish();
        } else if (TextUtils.equals(String.valueOf(500065), userInfo.code)) { //绑定手机号，跳转到绑定页面
            //保存用户信息
            userInfoService.setUserInfo(userInfo);
            // The user travels under "model", the key AppleBindActivity's injector reads into its
            // userInfo.
            Router.getInstance().build("/gsc_apple_library/AppleBindActivity")
                    .withParcelable("model", userInfo)
                    .navigation(this);
        } else {
            // Unmatched codes neither store the user nor notify completion.
            ToastUtils.showToast(userInfo.custom_message);
        }
    }

    /**
     * 请求登录接口
     */
    public final void requestLogin() {
        // idToken is passed on as is, including null when the extra was missing.
        presenter.loginWithAppleToken(idToken);
    }

    /**
     * 上报登录事件：login_result 和 choose_account_type 附带 type，login_result 另附带 result
     */
    public final void trackEvent(String hwType, boolean hwParam, String enterSrc, String hwResult)  {
        // For example, ("login_result", false, "4", "1") gives {type=4, result=1},
        // "choose_account_type" gives only type, and any other name gives an empty map.
        final HashMap<String, String> params = new HashMap<>();
        if (TextUtils.equals(hwType, "choose_account_type") || TextUtils.equals(hwType, "login_result")) {
            params.put("type", enterSrc);
        }
        if (TextUtils.equals(hwType, "login_result")) {
            params.put("result", hwResult);
        }
        // reportEvent belongs to the base activity; the module "gsc_apple_library" and event
        // "login" are fixed, and hwParam is passed through unchanged.
        reportEvent("gsc_apple_library", "login",
                hwType, hwParam, params);
    }

    @Override
    public void onConfigFailed(AppleConfigResModel appleConfigResModel) {

    }
}
