/*
 * Performs an automatic login for a saved user and passes the outcome to the login routing flow.
 * initData takes the user from the Intent or from UserInfoService, calls
 * ICommonService.doAutoLogin, and closes the screen in onComplete. A failure with code -101 logs
 * the user out locally and opens the login record screen. Selected codes, or a network error, fall
 * back to a locally stored account when cache login is enabled. Any other failure goes to
 * handleLoginFailure, which either returns the result through RouteProcessService or routes to the
 * record screen or the phone login screen.
 */
package com.calvalio.auto_login;

import android.content.Context;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.GlobalSettings;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.interfaces.LoginCallback;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.LoginUtils;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.List;

/**
 * AutoLoginActivity
 * <p>
 * 功能描述 ：自动登录界面 Activity
 * <p>
 */
public class AutoLoginActivity  extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    public ICommonService commonService;

    /**
     * The user being logged in. The callbacks below take a parameter with the same name, so they
     * reach this field through AutoLoginActivity.this.
     */
    public UserInfoModel userInfo;
    public RouteProcessService routeProcessService;
    public UserInfoService userInfoService;

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3460, new Class[0], void.class).isSupported) {
            return;
        }
        // The loading indicator is hidden only in the callback's onComplete. On the early return
        // below it is never hidden.
        showLoading();
        loadUserInfo();
        // No user from either source: close the login pages and signal an interrupt, without
        // calling doAutoLogin.
        if (userInfo == null) {
            finishLoginPages();
            routeProcessService.notifyInterrupt();
            return;
        }
        commonService.doAutoLogin(userInfo, context, new LoginCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onLoginSuccess(UserInfoModel userInfo) {
                if (PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 3464,
                        new Class[]{UserInfoModel.class}, void.class).isSupported) {
                    return;
                }
                handleLoginSuccess(userInfo);
            }

            @Override
            public void onLoginFailure(UserInfoModel userInfo, boolean isNetError) {
                if (PatchProxy.proxy(new Object[]{userInfo, new Byte(isNetError ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                        false, 3465, new Class[]{UserInfoModel.class, boolean.class}, void.class).isSupported) {
                    return;
                }
                // Here userInfo is the failure result, while the event reports the activity's own
                // user. Code "-101" ends this callback after logging out and routing, without
                // calling handleLoginFailure.
                if (TextUtils.equals(String.valueOf(-101), userInfo.code)) {
                    reportLoginEvent("login", "auto_login", "0",
                        AutoLoginActivity.this.userInfo, userInfo.code, userInfo.message,
                        AutoLoginActivity.this.userInfo.login_type,
                        CommonTools.checkLoginStatusForRenewal3(AutoLoginActivity.this.userInfo),
                        CommonTools.checkLoginStatusForRenewal2(AutoLoginActivity.this.userInfo), "0");
                    ToastUtils.showToast(userInfo.custom_message);
                    // Logs out and resets the record for the original user's uid, not a uid taken
                    // from the failure result.
                    UserDatabase.getInstance(getContextForDelete(AutoLoginActivity.this)).markLoggedOut(AutoLoginActivity.this.userInfo.uid);
                    UserDatabase.getInstance(getContextForRecordDelete(AutoLoginActivity.this)).resetRecodeStateAndCount(AutoLoginActivity.this.userInfo.uid);
                    List<UserInfoModel> logged = UserDatabase.getInstance(getContextForList(AutoLoginActivity.this)).getRecordedUsers();
                    if (logged != null && logged.size() > 0) {
                        // The record screen gets the first recorded user as its "model" extra.
                        // When no user is recorded, it opens with no extra.
                        Router.getInstance().build("/gsc_login_record_library/LoginRecordActivity").withParcelable("model", logged.get(0)).navigation();
                    }
                    else {
                        Router.getInstance().build("/gsc_login_record_library/LoginRecordActivity").navigation();
                    }
                    return;
                }
                // 特定错误码或网络异常时，先尝试用本地保存的账号完成自动登录。
                if ((TextUtils.equals(String.valueOf(60005), userInfo.code)
                    || TextUtils.equals(String.valueOf(60006), userInfo.code)
                    || TextUtils.equals(String.valueOf(-11), userInfo.code)
                    || isNetError) && GlobalSettings.getInstance().isCacheLoginEnabled()) {
                    // The account is looked up by the original uid. When it is found, a success
                    // event with the cache flag "1" is reported and the stored account is used as
                    // a normal successful login. When it is not found, the code falls through to
                    // handleLoginFailure.
                    UserInfoModel user = LoginUtils.getUserByUid(getContextForLookup(AutoLoginActivity.this), AutoLoginActivity.this.userInfo.uid);
                    if (user != null) {
                        reportLoginEvent("login", "auto_login", "1", user,
                            user.code, user.message, user.login_type,
                            CommonTools.checkLoginStatusForRenewal3(AutoLoginActivity.this.userInfo),
                            CommonTools.checkLoginStatusForRenewal2(AutoLoginActivity.this.userInfo), "1");
                        handleLoginSuccess(user);
                        return;
                    }
                }
                handleLoginFailure(userInfo);
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3466, new Class[0], void.class).isSupported) {
                    return;
                }
                // Runs after every outcome, so this screen always closes once the login attempt
                // ends.
                AutoLoginActivity.this.hideLoading();
                AutoLoginActivity.this.finish();
            }
        });
    }

    @Override
    public int getContentLayoutId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3458, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The layout is found by resource name at runtime rather than through a generated R
        // constant.
        return ResourceIds.getLayoutId(context, "gsc_activity_auto_login");
    }

    @Override
    public void initListener() {

    }

    public final void loadUserInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3459, new Class[0], void.class).isSupported) {
            return;
        }
        // A user from the Intent extra takes precedence. UserInfoService is asked only when none
        // was injected.
        if (userInfo == null) {
            userInfo = userInfoService.getUserInfo();
        }
    }

    public void handleLoginFailure(UserInfoModel userInfo) {
        if (PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 3461,
                new Class[]{UserInfoModel.class}, void.class).isSupported) {
            return;
        }
        // Each failure is reported first, using the original user's login_type and renewal checks,
        // together with the result's code and custom_message.
        reportLoginEvent("login", "auto_login", "0", this.userInfo, userInfo.code, userInfo.custom_message,
            this.userInfo.login_type, CommonTools.checkLoginStatusForRenewal3(this.userInfo),
            CommonTools.checkLoginStatusForRenewal2(this.userInfo), "0");
        // 这些错误码把结果交回登录流程继续处理
        if (TextUtils.equals(String.valueOf(500001), userInfo.code)) {
            // Codes 500001 and 500031 take the same path: store the result as the current user and
            // finish the route flow, with no navigation.
            userInfoService.setUserInfo(userInfo);
            routeProcessService.notifyFinish();
            return;
        }
        else if (TextUtils.equals(String.valueOf(500031), userInfo.code)) {
            userInfoService.setUserInfo(userInfo);
            routeProcessService.notifyFinish();
            return;
        }
        else if (TextUtils.equals(String.valueOf(500051), userInfo.code)) {
            // For code 500051, an empty message shows a toast and then falls through to the
            // navigation below. A non-empty message is handed back to the flow, like the two codes
            // above.
            if (TextUtils.isEmpty(userInfo.message)) {
                ToastUtils.showToast(userInfo.custom_message);
            }
            else {
                userInfoService.setUserInfo(userInfo);
                routeProcessService.notifyFinish();
                return;
            }
        }
        else {
            ToastUtils.showToast(userInfo.custom_message);
        }
        // Fallback navigation goes to the record screen with the first recorded user when one
        // exists, and otherwise to phone login, launched from this activity.
        List<UserInfoModel> logged = UserDatabase.getInstance(context).getRecordedUsers();
        if (logged != null && logged.size() > 0) {
            Router.getInstance().build("/gsc_login_record_library/LoginRecordActivity").withParcelable("model", logged.get(0)).navigation();
        }
        else {
            Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation(AutoLoginActivity.this);
        }
    }

    public void handleLoginSuccess(UserInfoModel userInfo) {
        if (PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 3462,
                new Class[]{UserInfoModel.class}, void.class).isSupported) {
            return;
        }
        // Every field comes from the result except login_type, which comes from the original user.
        reportLoginEvent("login", "auto_login", "1", userInfo, userInfo.code,
            userInfo.message, this.userInfo.login_type, CommonTools.checkLoginStatusForRenewal3(userInfo),
            CommonTools.checkLoginStatusForRenewal2(userInfo), "0");
        // Login pages close before the new user is stored and the flow is told to finish.
        finishLoginPages();
        userInfoService.setUserInfo(userInfo);
        routeProcessService.notifyFinish();
    }

    /**
     * All four accessors return the same activity context. They are used from the anonymous
     * callback for the different UserDatabase calls.
     */
    public static Context getContextForDelete(AutoLoginActivity activity) {
        return activity.context;
    }

    public static Context getContextForRecordDelete(AutoLoginActivity activity) {
        return activity.context;
    }

    public static Context getContextForList(AutoLoginActivity activity) {
        return activity.context;
    }

    public static Context getContextForLookup(AutoLoginActivity activity) {
        return activity.context;
    }

}
