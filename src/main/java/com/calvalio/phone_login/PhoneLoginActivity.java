/*
 * Runs the phone-number login screen: the user picks a country code from a popup, types a number
 * and ticks the terms box, and the presenter sends an SMS code. On success the screen opens the
 * SMS code screen with the number, code and captcha key. The screen also shows up to three
 * alternative login options from configuration (apple, account, visitor) that route elsewhere.
 * Visitor login first tries auto-login for a stored third-party user through commonService, and
 * otherwise asks the presenter. A successful login stores the user in userInfoService and then
 * calls routeProcessService.notifyFinish. initViews must run before bindClickListeners, which uses
 * the views it finds.
 */
package com.calvalio.phone_login;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.imageloader.ImageLoader;
import com.base.router.facade.annotation.Autowired;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.GlobalSettings;
import com.calvalio.base.area.CountryManager;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.interfaces.LoginCallback;
import com.calvalio.base.model.ConfigLoginOptionResModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.LoginStatusChecker;
import com.calvalio.base.utils.LoginUtils;
import com.calvalio.base.utils.PopupSelector;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.base.widget.GSCheckTextView;
import com.calvalio.phone_login.model.SmsResModel;
import com.calvalio.phone_login.mvp.PhoneLoginPresenter;
import com.calvalio.phone_login.mvp.PhoneLoginView;

import java.util.HashMap;
import java.util.List;

public class PhoneLoginActivity extends BaseActivity<PhoneLoginPresenter> implements PhoneLoginView {

    RelativeLayout areaLayout;
    EditText phoneEditText;
    GSCheckTextView termsCheckBox;
    TextView areaText;
    TextView nextButton;
    ImageView backButton;
    ImageView closeButton;

    /**
     * Filled by PhoneLoginActivity$$Router$$Autowired from route paths; these stay null until
     * injection has run, and the click and result handlers dereference them.
     */
    @Autowired
    ICommonService commonService;

    @Autowired
    RouteProcessService routeProcessService;

    @Autowired
    UserInfoService userInfoService;

    private View appleView;
    private View accountView;
    private View visitorView;
    private LinearLayout loginOptionsLayout;
    private ImageView appleLoginIcon;
    private ImageView accountLoginIcon;
    private ImageView visitorLoginIcon;
    /**
     * Index into CountryManager's country list. It starts at 0 to match the code shown by
     * updateHeader and is changed only by the area popup. Both the Next click and onSmsCodeSuccess
     * read it, so the SMS request and the next screen use the same code.
     */
    private int selectedCountryIndex = 0;
    /**
     * Kept in a field so the auto-login callback can log it and clear its state by uid.
     */
    private UserInfoModel localUserInfo;

    @Override
    public int getLayoutId() {
        // Layouts, views, strings and styles are looked up by name at run time through
        // ResourceIds.
        return ResourceIds.getLayoutId(context, "gsc_activity_phone_login");
    }

    @Override
    public void initViews() {
        // The three option layouts are inflated without a parent; setupLoginOptions decides which
        // of them join loginOptionsLayout.
        appleView = View.inflate(context, ResourceIds.getLayoutId(context, "gsc_layout_apple"), null);
        accountView = View.inflate(context, ResourceIds.getLayoutId(context, "gsc_layout_account"), null);
        visitorView = View.inflate(context, ResourceIds.getLayoutId(context, "gsc_layout_visitor"), null);

        loginOptionsLayout = findViewById(ResourceIds.getViewId(context, "ll_gsc_login"));
        nextButton = findViewById(ResourceIds.getViewId(context, "tv_gsc_phone_next"));
        backButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));

        // 获取登录选项的按钮
        appleLoginIcon = appleView.findViewById(ResourceIds.getViewId(context, "iv_gsc_apple_login"));
        accountLoginIcon = accountView.findViewById(ResourceIds.getViewId(context, "iv_gsc_account_login"));
        visitorLoginIcon = visitorView.findViewById(ResourceIds.getViewId(context, "iv_gsc_visitor_login"));

        TextView appleNameText = appleView.findViewById(ResourceIds.getViewId(context, "tv_gsc_apple_name"));
        TextView accountNameText = accountView.findViewById(ResourceIds.getViewId(context, "tv_gsc_account_name"));
        TextView visitorNameText = visitorView.findViewById(ResourceIds.getViewId(context, "tv_gsc_visitor_name"));

        areaLayout = findViewById(ResourceIds.getViewId(context, "rl_gsc_area"));
        phoneEditText = findViewById(ResourceIds.getViewId(context, "et_gsc_phone_num"));
        termsCheckBox = findViewById(ResourceIds.getViewId(context, "tv_gsc_phone_terms"));
        areaText = findViewById(ResourceIds.getViewId(context, "tv_gsc_phone_area"));
    }

    @Override
    public void bindClickListeners() {
        // 设置埋点
        trackEvent("login", false, "", "");

        // All seven views share the inherited clickListener; onCustomClicks tells them apart by
        // ids looked up by name.
        nextButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        appleLoginIcon.setOnClickListener(clickListener);
        accountLoginIcon.setOnClickListener(clickListener);
        visitorLoginIcon.setOnClickListener(clickListener);
        areaLayout.setOnClickListener(clickListener);

        // 设置登录选项
        updateHeader();
    }

    @Override
    public void initPresenter() {
        // The presenter must exist before a click reaches onCustomClicks, which calls sendSmsCode
        // and visitorLogin on it.
        presenter = new PhoneLoginPresenter();
        presenter.attachView(this);
    }

    /**
     * Builds the option row, sets the back button's visibility and shows the first country's code,
     * which matches selectedCountryIndex's initial 0.
     */
    public final void updateHeader() {
        setupLoginOptions();

        // 设置返回按钮是否显示
        if (LoginStatusChecker.checkLoginByVersion(context, "tv.danmaku.bili")) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }

        // The label is the gsc_string_add string with the code appended; get(0) throws
        // IndexOutOfBoundsException if the country list is empty.
        String areaString = getString(ResourceIds.getStringId(context, "gsc_string_add")) +
                CountryManager.getInstance().getCountries().get(0).code;
        areaText.setText(areaString);
    }

    /**
     * Adds the configured option views in list order. Each inflated view can be added to one
     * parent only, so this runs once, from updateHeader.
     */
    public final void setupLoginOptions() {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // Only the first three entries are read. For example, [ACCT, VISITOR, APPLE, ACCT] gives
        // account, visitor, apple in that order. An unknown loginType adds nothing, and a null or
        // empty list falls back to the account view alone.
        List<ConfigLoginOptionResModel> loginOptions = GSCBaseConfig.agreementMode().getLoginOptions();
        if (loginOptions != null && loginOptions.size() >= 1) {
            //最大可添加三个
            for (int i = 0; i < loginOptions.size(); i++) {
                if (i < 3) {// 最大显示三个
                    ConfigLoginOptionResModel loginOption = loginOptions.get(i);
                    if (TextUtils.equals("APPLE", loginOption.loginType)) {
                        // 苹果登录
                        if (!TextUtils.isEmpty(loginOption.icon)) {
                            // A configured icon URL replaces the layout's image, with the bundled
                            // drawable as placeholder while it loads; an empty icon keeps the
                            // layout's own image.
                            ImageLoader.with(context).load(loginOption.icon).placeholder(ResourceIds.getDrawableId(context, "gsc_ic_apple")).into(appleLoginIcon);
                        }
                        loginOptionsLayout.addView(appleView, layoutParams);
                    } else if (TextUtils.equals("ACCT", loginOption.loginType)) {
                        // 账号登录
                        if (!TextUtils.isEmpty(loginOption.icon)) {
                            ImageLoader.with(context).load(loginOption.icon).placeholder(ResourceIds.getDrawableId(context, "gsc_ic_account")).into(accountLoginIcon);
                        }
                        loginOptionsLayout.addView(accountView, layoutParams);
                    } else if (TextUtils.equals("VISITOR", loginOption.loginType)) {
                        // 访客登录
                        if (!TextUtils.isEmpty(loginOption.icon)) {
                            ImageLoader.with(context).load(loginOption.icon).placeholder(ResourceIds.getDrawableId(context, "gsc_ic_visitor")).into(visitorLoginIcon);
                        }
                        loginOptionsLayout.addView(visitorView, layoutParams);
                    }
                }
            }
        } else {
            loginOptionsLayout.addView(accountView, layoutParams);
        }

        // 付费游戏隐藏访客登录选项
        if (UpDataModel.isPaidGame) {
            visitorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoginFinished() {
    }


    @Override
    public void onCustomClicks(View v) {
        if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_phone_next")) {
            trackEvent("choose_account_type", true, "3", "");
            // The raw text, the code at selectedCountryIndex and the checkbox state are passed to
            // the presenter without any check here.
            this.presenter.sendSmsCode(
                    "login",
                    phoneEditText.getText().toString(),
                    CountryManager.getInstance().getCountries().get(selectedCountryIndex).code,
                    termsCheckBox.isChecked()
            );
        } else if (v.getId() == ResourceIds.getViewId(context, "iv_gs_title_back")) {
            onBackPressed();
        } else if (v.getId() == ResourceIds.getViewId(context, "iv_gs_title_close")) {
            trackEvent("close", true, "", "");
            closeLogin();
        } else if (v.getId() == ResourceIds.getViewId(context, "iv_gsc_apple_login")) {
            trackEvent("choose_account_type", true, "4", "");
            Router.getInstance().build("/gsc_apple_library/AppleLoginWebActivity").navigation(this);
        } else if (v.getId() == ResourceIds.getViewId(context, "iv_gsc_account_login")) {
            trackEvent("choose_account_type", true, "2", "");
            Router.getInstance().build("/gsc_account_login_library/AccountLoginActivity").navigation(this);
        } else if (v.getId() == ResourceIds.getViewId(context, "iv_gsc_visitor_login")) {
            trackEvent("choose_account_type", true, "1", "");
            // A stored third-party user triggers auto-login through commonService; without one,
            // the presenter performs a new visitor login.
            localUserInfo = UserDatabase.getInstance(context).getThirdPartyUser();
            if (localUserInfo != null) {
                // The progress shown here is hidden again in onComplete.
                showProgress();
                commonService.doAutoLogin(localUserInfo, context, new LoginCallback() {
                    @Override
                    public void onFailure(UserInfoModel user, boolean isNetworkFailure) {
                        // Code -101 is logged as a failure, custom_message is shown, and the
                        // stored uid is marked logged out and has its record state and count
                        // reset. handleLoginResult is not called in this branch.
                        if (TextUtils.equals(String.valueOf(-101), user.code)) {
                            logLoginResult("login", "auto_login",
                                    "0", localUserInfo, user.code, user.message,
                                    localUserInfo.login_type, CommonTools.checkLoginStatusForRenewal3(localUserInfo),
                                    CommonTools.checkLoginStatusForRenewal2(localUserInfo), "0");
                            ToastUtils.showToast(user.custom_message);
                            UserDatabase.getInstance(context).markLoggedOut(localUserInfo.uid);
                            UserDatabase.getInstance(context).resetRecodeStateAndCount(localUserInfo.uid);

                        } else if (TextUtils.equals(String.valueOf(60005), user.code) ||
                                TextUtils.equals(String.valueOf(60006), user.code) ||
                                TextUtils.equals(String.valueOf(-11), user.code) ||
                                isNetworkFailure) {
                            // Codes 60005, 60006 and -11, or a network failure, may fall back to
                            // renewal. If the global setting allows it and LoginUtils finds a
                            // saved user with the same uid, that saved user is treated as a
                            // successful login. Otherwise the failure goes to handleLoginResult.
                            if (GlobalSettings.getInstance().isRenewalEnabled()) {
                                // 使用本地保存的用户信息续期登录
                                UserInfoModel userInfoModel = LoginUtils.getUserByUid(context, localUserInfo.uid);
                                if (userInfoModel != null) {
                                    // Logged with result "1" even though the call failed, because
                                    // the saved user is accepted as logged in.
                                    logLoginResult("login", "auto_login",
                                            "1", userInfoModel, userInfoModel.code, userInfoModel.message,
                                            userInfoModel.login_type, CommonTools.checkLoginStatusForRenewal3(userInfoModel), CommonTools.checkLoginStatusForRenewal2(userInfoModel), "1");
                                    onVisitorLoginSuccess(userInfoModel);
                                } else {
                                    handleLoginResult(user);
                                }
                            } else {
                                handleLoginResult(user);
                            }

                        } else {
                            handleLoginResult(user);
                        }
                    }

                    @Override
                    public void onSuccess(UserInfoModel user) {
                        // The qualified this is needed because the anonymous callback has its own
                        // this.
                        PhoneLoginActivity.this.onVisitorLoginSuccess(user);

                    }

                    @Override
                    public void onComplete() {
                        PhoneLoginActivity.this.hideProgress();
                    }

                });
            } else {
                // No stored user, so the presenter handles a new visitor login.
                this.presenter.visitorLogin();
            }
        } else if (v.getId() == ResourceIds.getViewId(context, "rl_gsc_area")) {
            // 创建使用PopupSelector自定义的弹窗
            PopupSelector.getInstance().createAreaPopup(context, CountryManager.getInstance().getCountries())
                    .showPopup(context, areaLayout, -17, -58, ResourceIds.getStyleId(context, "gsc_pop_anim"))
                    .setPositionListener(new PopupSelector.OnPositionClickListener() {
                        @Override
                        public void onPositionClick(int position) {
                            PhoneLoginActivity.this.selectedCountryIndex = position;
                            String areaString = getString(ResourceIds.getStringId(PhoneLoginActivity.this.context, "gsc_string_add")) +
                                    CountryManager.getInstance().getCountries().get(position).code;
                            areaText.setText(areaString);
                        }
                    });
        }
    }

    @Override
    public void onUserInfoLoaded(UserInfoModel user) {

    }

    @Override
    public void onUserInfoRemoved(UserInfoModel user) {

    }

    @Override
    public void handleLoginResult(UserInfoModel user) {
        // Result "2" marks the failure path, against "1" in onVisitorLoginSuccess.
        trackEvent("login_result", false, "1", "2");
        // 自填统计
        logPageResult("login", "tourist_login", "0",
                user, user.code, user.custom_message);
        if (TextUtils.equals(String.valueOf(500001), user.code)) {
            userInfoService.setUserInfo(user);
            routeProcessService.notifyFinish();
        } else if (TextUtils.equals(String.valueOf(500051), user.code)
                && !TextUtils.isEmpty(user.message)) {
            userInfoService.setUserInfo(user);
            routeProcessService.notifyFinish();
        } else {
            ToastUtils.showToast(user.custom_message);
        }
    }

    @Override
    public void onSmsCodeSuccess(SmsResModel response) {
        // 统计
        logPageResult("sms", "phone_login", "1",
                null, response.code, response.message);
        //短信发送成功
        ToastUtils.showToast(getString(ResourceIds.getStringId(context, "gsc_string_sms_tip")));
        Router.getInstance()
                .build("/gsc_phone_login_library/SmsCodeActivity")
                .withString("mobile", phoneEditText.getText().toString())
                .withString("country_code", CountryManager.getInstance().getCountries().get(selectedCountryIndex).code)
                .withString("captcha_key", response.captcha_key)
                .navigation(this);
    }

    @Override
    public void onSmsFailed(SmsResModel response) {
        // 统计
        logPageResult("sms", "phone_login", "0",
                null, response.code, response.custom_message);
        ToastUtils.showToast(response.custom_message);
    }

    @Override
    public void onVisitorLoginSuccess(UserInfoModel user) {
        trackEvent("login_result", false, "1", "1");
        // 自填统计
        logPageResult("login", "tourist_login", "1",
                user, user.code, user.message);
        // 访客登录成功
        dismissLogin();
        // 设置用户信息
        userInfoService.setUserInfo(user);
        routeProcessService.notifyFinish();
    }

    public final void trackEvent(String event, boolean state, String type, String result) {
        // Adds type only for choose_account_type and login_result, and result only for
        // login_result. For example, ("login_result", false, "1", "2") sends {type=1, result=2},
        // while ("close", true, "", "") sends an empty map. Every event goes to page "login" of
        // gsc_phone_login_library.
        HashMap<String, String> definedParams = new HashMap<>();
        if (TextUtils.equals(event, "choose_account_type") || TextUtils.equals(event, "login_result")) {
            definedParams.put("type", type);
        }
        if (TextUtils.equals(event, "login_result")) {
            definedParams.put("result", result);
        }

        trackPage("gsc_phone_login_library", "login", event, state, definedParams);
    }

    @Override
    public void onBackPressed() {
        if (LoginStatusChecker.checkLoginByVersion(context, "tv.danmaku.bili")) {
            trackEvent("return", true, "", "");
            dismissLogin();
            Router.getInstance().build("/gsc_oauth_login_library/OAuthLoginActivity").navigation(this);
        }
    }

}
