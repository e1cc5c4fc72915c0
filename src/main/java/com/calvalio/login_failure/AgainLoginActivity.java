/*
 * Shows a re-login screen with account and password fields, pre-filled from the injected user
 * model, and hands the login to a LoginFailurePresenter. Views are found by resource name in
 * bindViews, wired in bindListeners, and clicks are routed through onCustomClicks. The presenter
 * answers through onReloginSuccess or onReloginFailure. On success, and on some failure codes, the
 * returned model is stored with userInfoService and routeProcessService is told to finish; entry,
 * back, close and each result are tracked.
 */
package com.calvalio.login_failure;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.login_failure.mvp.LoginFailurePresenter;
import com.calvalio.login_failure.mvp.LoginFailureView;

import java.util.HashMap;

public class AgainLoginActivity extends BaseActivity<LoginFailurePresenter> implements LoginFailureView {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set by the injector from the intent extra "model". It may be null, and is forwarded
     * unchanged to the SMS-code screen.
     */
    public UserInfoModel userInfo;

    public EditText mEtGscAccountRe;
    public EditText mEtGscAccountPwdRe;
    public CheckBox mCbGscPwdRe;
    public TextView mTvGscForgotPwdRe;
    public TextView mTvGscChangePhoneRe;
    public TextView mTvGscAccountLoginRe;
    public ImageView mIvGsTitleBack;
    public ImageView mIvGsTitleClose;
    public ImageView mIvGsTitleLogo;
    public LinearLayout mLlGsTitleLogoSmall;
    public TextView mTvGsTitleLogoSmall;

    /**
     * securityService, userInfoService and routeProcessService are filled by the injector from
     * router paths, not created here.
     */
    public ISecurityService securityService;

    public UserInfoService userInfoService;

    public RouteProcessService routeProcessService;

    @Override
    public int getLayoutId() {
        // If the proxy handles the call, its boxed Integer result is returned as the layout id
        // instead of looking the layout up.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4598, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        return ResourceIds.getLayoutId(context, "gsc_activity_again_login");
    }

    @Override
    public void initPresenter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4600, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The presenter gets this activity as its view so it can call back onReloginSuccess or
        // onReloginFailure.
        this.presenter = new LoginFailurePresenter();
        this.presenter.attachView(this);
    }

    @Override
    public void bindViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4599, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Entering the screen is tracked as a non-click "relogin" event with an empty result,
        // before any view is looked up.
        trackReloginEvent("relogin", false, "");
        this.mEtGscAccountRe = (EditText) findViewById(ResourceIds.getViewId(context, "et_gsc_account_re"));
        this.mEtGscAccountPwdRe = (EditText) findViewById(ResourceIds.getViewId(context, "et_gsc_account_pwd_re"));
        this.mCbGscPwdRe = (CheckBox) findViewById(ResourceIds.getViewId(context, "cb_gsc_pwd_re"));
        this.mTvGscForgotPwdRe = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_forgot_pwd_re"));
        this.mTvGscChangePhoneRe = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_change_phone_re"));
        this.mTvGscAccountLoginRe = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_account_login_re"));
        this.mIvGsTitleBack = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        this.mIvGsTitleClose = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
        this.mIvGsTitleLogo = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        this.mLlGsTitleLogoSmall = (LinearLayout) findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        this.mTvGsTitleLogoSmall = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void bindListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4601, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Every field used here is set by bindViews, so this must run after it or these calls
        // throw NullPointerException.
        this.mTvGscAccountLoginRe.setOnClickListener(this.clickListener);
        this.mTvGscChangePhoneRe.setOnClickListener(this.clickListener);
        this.mIvGsTitleBack.setOnClickListener(this.clickListener);
        this.mIvGsTitleClose.setOnClickListener(this.clickListener);
        this.mTvGscForgotPwdRe.setOnClickListener(this.clickListener);
        this.mTvGscAccountLoginRe.setOnClickListener(this.clickListener);
        this.mCbGscPwdRe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4610, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // 129 masks the password, 145 shows it as plain text
                AgainLoginActivity.this.mEtGscAccountPwdRe.setInputType(isChecked ? 129 : 145);
            }
        });
        fillAccountName();
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4605, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The title back arrow also arrives here through onCustomClicks, so both paths log the
        // same "return" click after the default back handling.
        super.onBackPressed();
        trackReloginEvent("return", true, "");
    }

    @Override
    public void onCustomClicks(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4604, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Ids are resolved by name on each click and compared with the clicked view; a view
        // matching none of them is ignored.
        if (v.getId() == ResourceIds.getViewId(context, "iv_gs_title_back")) {
            onBackPressed();
        } else if (v.getId() == ResourceIds.getViewId(context, "iv_gs_title_close")) {
            trackReloginEvent("close", true, "");
            closeActivity();
        } else if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_account_login_re")) {
            // The field text is sent exactly as typed, with no check here for empty input.
            this.presenter.login(this.mEtGscAccountRe.getText().toString(), this.mEtGscAccountPwdRe.getText().toString(), this.securityService, null, 0, this);
        } else if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_forgot_pwd_re")) {
            Router.getInstance().build("/gsc_pwd_forgot_library/ForgotPwdSelectActivity").navigation(this);
        } else if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_change_phone_re")) {
            // The same user model this screen received is forwarded as "model" to the SMS-code
            // re-login screen.
            Router.getInstance().build("/gsc_login_failure_library/AgainLoginSmsCodeActivity").withParcelable("model", this.userInfo).navigation(this);
        }
    }

    @Override
    public void onReloginSuccess(UserInfoModel response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 4606, new Class[]{UserInfoModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // response must be non-null, since its fields are read next. Result "1" is tracked as the
        // outcome.
        trackReloginEvent("relogin_result", false, "1");
        trackResultEvent("again_login", "account_login", "1", response, response.code, response.message);
        hideProgress();
        this.userInfoService.setUserInfo(response);
        this.routeProcessService.notifyFinish();
    }

    @Override
    public void onReloginFailure(UserInfoModel response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 4607, new Class[]{UserInfoModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // Result "2" is tracked for a failed attempt, while trackResultEvent gets "0" and
        // custom_message instead of message.
        trackReloginEvent("relogin_result", false, "2");
        trackResultEvent("again_login", "account_login", "0", response, response.code, response.custom_message);
        // Codes are compared as strings. 500001 and 500031 store the model and finish like a
        // success, and 500051 does the same only when message is non-empty. Example: code "500051"
        // with an empty message fails both tests above and passes the next one, so custom_message
        // is shown as a toast; any other code, such as "400", also ends in the toast.
        if (TextUtils.equals(String.valueOf(500001), response.code)) {
            this.userInfoService.setUserInfo(response);
            this.routeProcessService.notifyFinish();
        } else if (TextUtils.equals(String.valueOf(500031), response.code)) {
            this.userInfoService.setUserInfo(response);
            this.routeProcessService.notifyFinish();
        } else if (!TextUtils.equals(String.valueOf(500051), response.code) || TextUtils.isEmpty(response.message)) {
            ToastUtils.showToast(response.custom_message);
        } else {
            this.userInfoService.setUserInfo(response);
            this.routeProcessService.notifyFinish();
        }
    }

    public final void fillAccountName() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4602, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A null userInfo leaves the account field empty instead of throwing.
        this.mEtGscAccountRe.setText(this.userInfo != null ? this.userInfo.username : "");
    }

    @Override
    public void showSmallLogoTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4603, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Hides the large logo and shows the small title row, with its text taken from the string
        // resource named "gsc_string_login_re".
        this.mIvGsTitleLogo.setVisibility(View.GONE);
        this.mLlGsTitleLogoSmall.setVisibility(View.VISIBLE);
        this.mTvGsTitleLogoSmall.setText(ResourceIds.getStringId(context, "gsc_string_login_re"));
    }

    public final void trackReloginEvent(String eventName, boolean isClick, String result) {
        if (PatchProxy.proxy(new Object[]{eventName, new Byte(isClick ? (byte) 1 : (byte) 0), result}, this, changeQuickRedirect, false, 4608, new Class[]{String.class, Boolean.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // Only "relogin_result" events carry params: type "1" plus the given result. Every other
        // event sends an empty map, so its result argument is ignored; for example,
        // trackReloginEvent("close", true, "") sends no params.
        if (TextUtils.equals(eventName, "relogin_result")) {
            params.put("type", "1");
            params.put("result", result);
        }
        // Every event passes the same first two strings, so events differ only by name, click flag
        // and params.
        trackEvent("gsc_login_failure_library", "relogin", eventName, isClick, params);
    }

    /**
     * Static accessor for the password field; it returns null until bindViews has run.
     */
    public static EditText getPasswordInput(AgainLoginActivity activity) {
        return activity.mEtGscAccountPwdRe;
    }
}
