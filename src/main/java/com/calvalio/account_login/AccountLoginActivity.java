/*
 * Login screen for an account name and password. Views are looked up by resource name through
 * ResourceIds, a presenter is created and attached to this screen, and taps on the title buttons
 * and the login, register and forgot-password views are handled in onCustomClicks. The login tap
 * hands the typed text to AccountLoginPresenter, which answers through the AccountLoginView
 * callbacks onLoginSuccess or onLoginFailed; both can store the returned UserInfoModel in
 * userInfoService and call routeService.notifyFinish. The three service fields are set by
 * AccountLoginActivity$$Router$$Autowired.inject, not in this class. Every method first offers the
 * call to PatchProxy and returns early if that call reports isSupported.
 */
package com.calvalio.account_login;

import android.text.InputType;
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
import com.base.jigsaw.Jigsaw;
import com.base.router.launcher.Router;
import com.calvalio.account_login.mvp.AccountLoginPresenter;
import com.calvalio.account_login.mvp.AccountLoginView;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.HashMap;

/**
 * Bilibili登录
 * 输入Bilibili账号登录
 */
public class AccountLoginActivity extends BaseActivity<AccountLoginPresenter> implements AccountLoginView {
    /**
     * Passed to every PatchProxy.proxy call in this class, including the checkbox listener's own
     * copy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public TextView loginButton;
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView logoImage;
    public LinearLayout smallLogoLayout;
    public TextView smallLogoText;
    public TextView forgotPwdButton;
    public TextView registerButton;
    public EditText accountInput;
    public EditText passwordInput;

    /**
     * Controls whether passwordInput masks its text; the listener is set in setListeners.
     */
    public CheckBox pwdCheckBox;

    /**
     * Set by the injector and passed unchanged to the presenter on each login tap.
     */
    public ISecurityService securityService;

    /**
     * Set by the injector; notifyFinish is called once a login result is accepted.
     */
    public RouteProcessService routeService;

    //用于存储用户信息
    public UserInfoService userInfoService;


    @Override
    public int getLayoutResId() {
        // On a supported proxy result the boxed Integer from the proxy is returned, and the layout
        // is not looked up.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3114, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The layout is found from a string name through ResourceIds rather than from a generated
        // constant.
        return ResourceIds.getLayoutId(context, "gsc_activity_account_login");
    }

    @Override
    public void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3115, new Class[0], void.class).isSupported) {
            return;
        }
        // Sends an event with isStop false, unlike the click handlers below, which pass true.
        trackClick("login_bilibili", false);
        // onCustomClicks resolves these same id names again to tell taps apart, so the names here
        // and there must match.
        loginButton = findViewById(ResourceIds.getViewId(context, "tv_gsc_account_login"));
        backButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        smallLogoText = findViewById(ResourceIds.getViewId(context, "tv_gs_title_logo_small"));
        forgotPwdButton = findViewById(ResourceIds.getViewId(context, "tv_gsc_forgot_pwd"));
        registerButton = findViewById(ResourceIds.getViewId(context, "tv_gsc_reg_account"));
        accountInput = findViewById(ResourceIds.getViewId(context, "et_gsc_account"));
        passwordInput = findViewById(ResourceIds.getViewId(context, "et_gsc_account_pwd"));
        pwdCheckBox = findViewById(ResourceIds.getViewId(context, "cb_gsc_pwd"));
    }

    @Override
    public void initPresenter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3117, new Class[0], void.class).isSupported) {
            return;
        }
        // A new presenter is made on each call and attached, so that it can call back into
        // onLoginSuccess and onLoginFailed.
        presenter = new AccountLoginPresenter();
        presenter.attachView(this);
    }


    @Override
    public void setListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3116, new Class[0], void.class).isSupported) {
            return;
        }
        // All five views share one clickListener; the branches in onCustomClicks tell these same
        // five views apart by id.
        loginButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);
        forgotPwdButton.setOnClickListener(clickListener);

        pwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this,
                        changeQuickRedirect, false, 3126, new Class[]{CompoundButton.class, boolean.class},
                        void.class).isSupported) {
                    return;
                }
                // Checking the box masks the text with the password variation, and unchecking it
                // shows the text with the visible-password variation. TYPE_CLASS_TEXT is kept in
                // both cases, so the keyboard class stays the same.
                passwordInput.setInputType(isChecked
                        ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        });

    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3119, new Class[0], void.class).isSupported) {
            return;
        }
        // super.onBackPressed is never called. The screen is finished and the phone login route is
        // opened instead, so back leads to phone login.
        trackClick("return", true);
        finishCurrent();
        Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation(this);
    }

    @Override
    public void onCustomClicks(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3118, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        // Each branch resolves an id name again and compares it with the tapped view; a view that
        // matches none of them is ignored.
        if (view.getId() == ResourceIds.getViewId(context, "iv_gs_title_back")) {
            // The title back button reuses onBackPressed, so it sends the same "return" event and
            // opens phone login.
            onBackPressed();
        } else if (view.getId() == ResourceIds.getViewId(context, "iv_gs_title_close")) {
            trackClick("close", true);
            closeLogin();
        } else if (view.getId() == ResourceIds.getViewId(context, "tv_gsc_account_login")) {//点击登录
            // Account and password go as typed, with no trimming or empty check here; the outcome
            // returns through onLoginSuccess or onLoginFailed.
            presenter.login(
                    accountInput.getText().toString(),
                    passwordInput.getText().toString(),
                    securityService,
                    null,
                    0,
                    this);
        } else if (view.getId() == ResourceIds.getViewId(context, "tv_gsc_reg_account")) {
            trackClick("register", true);
            Router.getInstance().build("/gsc_phone_reg_library/RegPhoneActivity").navigation(this);
        } else if (view.getId() == ResourceIds.getViewId(context, "tv_gsc_forgot_pwd")) {
            trackClick("pwd", true);
            // If a jigsaw view config exists and is open, forgot-password opens inside the
            // container activity, with the direct forgot-password route given as rollback_path.
            // Otherwise that route opens directly.
            if (Jigsaw.getInstance().getViewConfig() != null && Jigsaw.getInstance().getViewConfig().isOpen()) {
                Router.getInstance().build("/gsc_jigsaw/ContainerActivity")
                        .withString("rollback_path", "/gsc_pwd_forgot_library/ForgotPwdSelectActivity")
                        .withString("page_name", "forget")
                        .navigation(this);
            } else {
                Router.getInstance().build("/gsc_pwd_forgot_library/ForgotPwdSelectActivity").navigation(this);
            }
        }
    }

    /**
     * Click reporting for this screen: every call uses the same library and event names and an
     * empty parameter map, and only result and isStop change.
     */
    public final void trackClick(String result, boolean isStop) {
        if (PatchProxy.proxy(new Object[]{result, new Byte(isStop ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 3123, new Class[]{String.class, boolean.class}, void.class).isSupported) {
            return;
        }
        reportEvent("gsc_account_login_library", "login_bilibili", result, isStop, new HashMap());
    }

    @Override
    public void onLoginFailed(UserInfoModel userInfoModel) {
        if (PatchProxy.proxy(new Object[]{userInfoModel}, this, changeQuickRedirect, false, 3122,
                new Class[]{UserInfoModel.class}, void.class).isSupported) {
            return;
        }
        // Each failure is reported as login_result with type "2" and result "2" before the code is
        // examined.
        trackLoginEvent("login_result", false, "2", "2");
        reportLogin("login", "account_login", "0", userInfoModel, userInfoModel.code, userInfoModel.custom_message);
        // Codes are compared as text, so userInfoModel.code must be exactly "500001";
        // String.valueOf turns the int literal into that string.
        if (TextUtils.equals(String.valueOf(500001), userInfoModel.code)) {
            // For these codes a failure still stores the model and ends the route just as a
            // success does, but unlike onLoginSuccess this screen is not finished here.
            userInfoService.setUserInfo(userInfoModel);
            routeService.notifyFinish();
        } else if (TextUtils.equals(String.valueOf(500031), userInfoModel.code)) {
            userInfoService.setUserInfo(userInfoModel);
            routeService.notifyFinish();
        } else if (TextUtils.equals(String.valueOf(500051), userInfoModel.code)
                && !TextUtils.isEmpty(userInfoModel.message)) {
            // 500051 is treated this way only when message is non-empty; with an empty message it
            // goes to the toast branch.
            userInfoService.setUserInfo(userInfoModel);
            routeService.notifyFinish();
        } else {
            //根据错误码提示
            ToastUtils.showToast(userInfoModel.custom_message);
        }
    }

    @Override
    public void onLoginSuccess(UserInfoModel userInfoModel) {
        if (PatchProxy.proxy(new Object[]{userInfoModel}, this, changeQuickRedirect, false, 3121,
                new Class[]{UserInfoModel.class}, void.class).isSupported) {
            return;
        }
        // Result "1" here and "2" in onLoginFailed is what tells the two outcomes apart in the
        // report.
        trackLoginEvent("login_result", false, "2", "1");
        // A success reports message instead of custom_message, stores the model and finishes the
        // route.
        reportLogin("login", "account_login", "1", userInfoModel, userInfoModel.code, userInfoModel.message);
        // The screen is finished first, then the user info is stored and the route notified.
        finishCurrent();
        userInfoService.setUserInfo(userInfoModel);
        routeService.notifyFinish();
    }

    @Override
    public void showSmallLogo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3120, new Class[0], void.class).isSupported) {
            return;
        }
        // 隐藏中间的logo图
        logoImage.setVisibility(View.GONE);
        // 小标题logo显示
        smallLogoLayout.setVisibility(View.VISIBLE);
        smallLogoText.setText(ResourceIds.getStringId(context, "gsc_string_account_login"));
    }

    /**
     * Example: onLoginSuccess calls ("login_result", false, "2", "1"), which builds {type=2,
     * result=1}. A "choose_account_type" call puts only type, and any other click_item sends an
     * empty map. All of them are reported under the "login" event.
     */
    public final void trackLoginEvent(String click_item, boolean isStop, String type, String result) {
        if (PatchProxy.proxy(new Object[]{click_item, new Byte(isStop ? (byte) 1 : (byte) 0), type, result}, this,
                changeQuickRedirect, false, 3124, new Class[]{String.class, boolean.class, String.class, String.class},
                void.class).isSupported) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.equals(click_item, "choose_account_type") || TextUtils.equals(click_item, "login_result")) {
            params.put("type", type);
        }
        if (TextUtils.equals(click_item, "login_result")) {
            params.put("result", result);
        }
        reportEvent("gsc_account_login_library", "login", click_item, isStop, params);
    }
}
