/*
 * Screen where the user types the SMS code sent to a phone number and logs in with it. mobile,
 * countryCode and captchaKey arrive as public fields set by the companion injector. Clicks go to
 * PhoneLoginPresenter, which answers through the PhoneLoginView callbacks below. A 60 second
 * countdown blocks the resend button; it starts when the screen is created and again after each
 * successful resend. Login outcomes are reported as events. On success, and on three specific
 * error codes, the user info goes to userInfoService and routeProcessService is notified.
 */
package com.calvalio.phone_login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.phone_login.model.SmsResModel;
import com.calvalio.phone_login.mvp.PhoneLoginPresenter;
import com.calvalio.phone_login.mvp.PhoneLoginView;

import java.util.HashMap;

public class SmsCodeActivity extends BaseActivity<PhoneLoginPresenter> implements PhoneLoginView {

    public String mobile;

    public String countryCode;

    public String captchaKey;

    public TextView submitButton;
    public TextView getCodeButton;
    public TextView phoneTipText;
    public EditText codeInput;
    public ImageView backImage;
    public ImageView closeImage;
    public ImageView logoImage;
    public LinearLayout smallLogoLayout;
    public TextView smallLogoText;

    public ICommonService commonService;

    public UserInfoService userInfoService;

    public RouteProcessService routeProcessService;

    @Override
    public int getLayoutResId() {
        // Layouts and view ids are looked up by name at runtime through ResourceIds, not through
        // compile-time resource constants.
        return ResourceIds.getLayoutId(context, "gsc_activity_sms_code");
    }

    @Override
    public void findViews() {
        submitButton = findViewById(ResourceIds.getViewId(context, "tv_gsc_sms_submit"));
        getCodeButton = findViewById(ResourceIds.getViewId(context, "tv_gsc_sms_get_code"));
        phoneTipText = findViewById(ResourceIds.getViewId(context, "tv_gsc_sms_phone"));
        codeInput = findViewById(ResourceIds.getViewId(context, "et_gsc_sms_code"));
        backImage = findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeImage = findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        smallLogoText = findViewById(ResourceIds.getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void initPresenter() {
        // Attaching this activity as the view is what routes the presenter's results to
        // onSmsCodeSent, onLoginSuccess and the other callbacks.
        presenter = new PhoneLoginPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showPhoneTip writes to phoneTipText, so the views must already be bound here, and it
        // starts the first countdown.
        showPhoneTip();
    }

    @Override
    public void showSmsLayout() {
        logoImage.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        smallLogoText.setText(ResourceIds.getStringId(context, "gsc_string_sms_input"));
    }

    @Override
    public void setListeners() {
        submitButton.setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);
        backImage.setOnClickListener(clickListener);
        closeImage.setOnClickListener(clickListener);
    }

    @Override
    public void onCustomClicks(View view) {
        // Each branch resolves an id by name and compares it to the clicked view; a view that
        // matches none is ignored.
        if (view.getId() == ResourceIds.getViewId(context, "tv_gsc_sms_submit")) {
            // The code is trimmed but not checked here, so an empty string is passed to the
            // presenter as is.
            presenter.loginBySmsCode(mobile, countryCode, captchaKey, codeInput.getText().toString().trim());
        } else if (view.getId() == ResourceIds.getViewId(context, "tv_gsc_sms_get_code")) {
            presenter.sendSmsCode("login", mobile, countryCode, true);
        } else if (view.getId() == ResourceIds.getViewId(context, "iv_gs_title_back")) {
            finish();
        } else if (view.getId() == ResourceIds.getViewId(context, "iv_gs_title_close")) {
            closeLogin();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from updating getCodeButton after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public final void showPhoneTip() {
        // Example: with countryCode "44" and mobile "7000000000" the text is the tip string
        // followed by "44 7000000000". A null field is printed as "null".
        String phoneTip = getString(ResourceIds.getStringId(context, "gsc_string_sms_phone_tip"))
                + countryCode + " " + mobile;
        phoneTipText.setText(phoneTip);
        countDownTimer.start();
    }

    /**
     * Runs for 60000 ms with a tick every 1000 ms. start() on a running timer restarts it from the
     * full 60 s.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms left shows "59s". Every tick sets the button
            // unclickable again, and only onFinish re-enables it.
            String lastTime = millisUntilFinished / 1000 + "s";
            getCodeButton.setText(lastTime);
            getCodeButton.setClickable(false);
        }

        @Override
        public void onFinish() {
            getCodeButton.setClickable(true);
            getCodeButton.setText(getString(ResourceIds.getStringId(context,
                    "gsc_string_get_code")));
        }
    };

    @Override
    public void onSmsCodeFailed(SmsResModel resModel) {
        // Result "0" marks failure, and custom_message is both reported and shown.
        reportResultEvent("sms", "phone_login", "0", null, resModel.code, resModel.custom_message);
        ToastUtils.showToast(resModel.custom_message);
    }

    @Override
    public void onSmsCodeSent(SmsResModel resModel) {
        reportResultEvent("sms", "phone_login", "1", null, resModel.code, resModel.message);
        ToastUtils.showToast(getString(ResourceIds.getStringId(context, "gsc_string_sms_tip")));
        // The returned key replaces the current one, so the next loginBySmsCode call sends the
        // newest captcha key.
        captchaKey = resModel.captcha_key;
        countDownTimer.start();
    }

    @Override
    public void onLoginSuccess(UserInfoModel model) {
        reportLoginEvent("login_result", false, "3", "1");
        reportResultEvent("login", "phone_login", "1", model, model.code, model.message);
        // finishLogin runs before the user info is stored and the route process is told to finish.
        finishLogin();
        userInfoService.setUserInfo(model);
        routeProcessService.notifyFinish();
    }

    @Override
    public void onLoginFailed(UserInfoModel model) {
        reportLoginEvent("login_result", false, "3", "2");
        reportResultEvent("login", "phone_login", "0", model, model.code, model.custom_message);
        // These error codes still hand the user info on to the login flow
        if (TextUtils.equals(String.valueOf(500001), model.code)) {
            userInfoService.setUserInfo(model);
            routeProcessService.notifyFinish();
        } else if (TextUtils.equals(String.valueOf(500031), model.code)) {
            userInfoService.setUserInfo(model);
            routeProcessService.notifyFinish();
        } else if (TextUtils.equals(String.valueOf(500051), model.code) && !TextUtils.isEmpty(model.message)) {
            userInfoService.setUserInfo(model);
            routeProcessService.notifyFinish();
        } else {
            ToastUtils.showToast(model.custom_message);
        }
    }

    @Override
    public void onUserInfoResult(UserInfoModel model) {
        // do nothing
    }

    @Override
    public void onUserInfoError(UserInfoModel model) {
        // do nothing
    }

    /**
     * Only "choose_account_type" and "login_result" add type, and only "login_result" adds result.
     * Example: ("login_result", false, "3", "1") sends {type=3, result=1}, while any other method
     * sends an empty map.
     */
    public final void reportLoginEvent(String method, boolean status, String type, String result) {
        HashMap<String, String> contents = new HashMap<>();
        if (TextUtils.equals(method, "choose_account_type") || TextUtils.equals(method, "login_result")) {
            contents.put("type", type);
        }
        if (TextUtils.equals(method, "login_result")) {
            contents.put("result", result);
        }
        reportEvent("gsc_phone_login_library", "login", method, status, contents);
    }
}
