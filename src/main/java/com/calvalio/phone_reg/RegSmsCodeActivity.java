/*
 * Screen on which a user enters the SMS code that completes phone-number registration. mobile,
 * countryCode and captchaKey arrive from outside; onCreate shows them in a tip and starts a
 * 60-second countdown that locks the resend button. Taps are routed by view id to the
 * SmsCodePresenter: submit registers with the trimmed code, resend asks for a new SMS. The
 * presenter answers through SmsCodeView callbacks, which report analytics, show toasts, replace
 * captchaKey after a resend, and on success or certain error codes store the user info and tell
 * routeService to finish. Each method first offers its call to PatchProxy and skips its body when
 * the result is marked supported.
 */
package com.calvalio.phone_reg;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.toast.ToastUtils;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.phone_reg.model.SmsResModel;
import com.calvalio.phone_reg.mvp.SmsCodePresenter;
import com.calvalio.phone_reg.mvp.SmsCodeView;

import java.util.HashMap;

public class RegSmsCodeActivity extends BaseActivity<SmsCodePresenter> implements
        SmsCodeView {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Filled from the mobile, country_code and captcha_key Intent extras by the router injector;
     * captchaKey is also replaced after each successful resend.
     */
    public String mobile;
    public String countryCode;
    public String captchaKey;

    public TextView submitView;
    public TextView getCodeView;
    public TextView phoneView;
    public EditText codeInput;

    public ImageView backView;
    public ImageView closeView;
    public ImageView logoView;
    public LinearLayout smallLogoLayout;
    public TextView smallLogoText;

    public RouteProcessService routeService;
    public UserInfoService userInfoService;

    @Override
    public int getLayoutId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4927, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The layout is looked up by resource name at runtime through ResourceIds instead of a
        // generated constant.
        return ResourceIds.getLayoutId(context, "gsc_activity_reg_code");
    }

    @Override
    public void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4928, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Every view used later by clicks, callbacks and the countdown is bound here; until this
        // runs they are null.
        submitView = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_sms_reg_submit"));
        getCodeView = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_sms_get_reg_code"));
        phoneView = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_sms_reg_phone"));
        codeInput = (EditText) findViewById(ResourceIds.getViewId(context, "et_gsc_sms_reg_code"));

        backView = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeView = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
        logoView = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = (LinearLayout) findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        smallLogoText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void initPresenter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4930, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The presenter gets a reference back to this activity so it can deliver the SmsCodeView
        // callbacks.
        presenter = new SmsCodePresenter();
        presenter.attachView(this);
    }

    @Override
    public void initListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4929, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // clickListener is not declared here and comes from the base class; onCustomClicks matches
        // exactly these four view ids.
        submitView.setOnClickListener(clickListener);
        getCodeView.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4926, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // showPhoneTip writes to phoneView, and the countdown's ticks write to getCodeView; both
        // are only set in initViews, so this call needs those views already bound.
        showPhoneTip();
    }

    @Override
    public void onCustomClicks(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4931, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Ids are looked up by name on each click; a view matching none of the four does nothing.
        if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_sms_reg_submit")) {
            // Passes the typed code trimmed of surrounding whitespace; an empty field is sent as
            // an empty string.
            presenter.register(mobile,
                    countryCode,
                    captchaKey,
                    codeInput.getText().toString().trim());
        } else if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_sms_get_reg_code")) {
            // Requests a fresh SMS; the button is relocked only if the presenter later calls
            // onSendCodeSuccess, which restarts the countdown.
            presenter.sendSmsCode("login",
                    mobile,
                    countryCode,
                    true);
        } else if (v.getId() == ResourceIds.getViewId(context, "iv_gs_title_back")) {
            onBackPressed();
        } else if (v.getId() == ResourceIds.getViewId(context, "iv_gs_title_close")) {
            closePage();
        }
    }


    /**
     * 显示小Logo标题
     */
    @Override
    public void showSmallLogo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4933, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Swaps the large logo for the small logo row and sets its caption to the registration
        // string.
        logoView.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        smallLogoText.setText(ResourceIds.getStringId(context, "gsc_string_reg_phone"));
    }

    public final void showPhoneTip() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4932, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Builds the tip as the localized prefix, then the country code, a space and the number:
        // countryCode "86" and mobile "123" give the prefix followed by "86 123"; a null field is
        // concatenated as the text "null".
        String tip = getString(ResourceIds.getStringId(context, "gsc_string_sms_phone_tip")) + countryCode + " " + mobile;
        phoneView.setText(tip);
        countDownTimer.start();
    }

    // 60秒倒计时，期间获取验证码按钮不可点击
    public CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void onTick(long millisUntilFinished) {
            if (PatchProxy.proxy(new Object[]{new Long(millisUntilFinished)}, this, changeQuickRedirect, false, 4941, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Integer division truncates, so 59400 ms left shows "59s".
            String time = (millisUntilFinished / 1000) + "s";
            getCodeView.setText(time);
            // Set on every tick rather than once at start; onFinish is the only code in this class
            // that calls setClickable(true) on this view.
            getCodeView.setClickable(false);
        }

        @Override
        public void onFinish() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4942, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            getCodeView.setClickable(true);
            getCodeView.setText(getString(ResourceIds.getStringId(context, "gsc_string_get_code")));
        }
    };

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4938, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        // Cancelling stops further ticks from writing to the views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onSendCodeSuccess(SmsResModel smsResModel) {
        if (PatchProxy.proxy(new Object[]{smsResModel}, this, changeQuickRedirect, false, 4934, new Class[]{SmsResModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // Reports the send with status "1", no user model, and the server's code and message; the
        // failure path reports custom_message instead.
        reportResult("reg_sms", "phone_login", "1", null, smsResModel.code, smsResModel.message);
        ToastUtils.showToast(getString(ResourceIds.getStringId(context, "gsc_string_sms_tip")));
        // The new captcha_key replaces the one received at launch, so the next register call sends
        // the key from the latest SMS.
        captchaKey = smsResModel.captcha_key;
        // Relocks the resend button for another 60 seconds.
        countDownTimer.start();
    }

    @Override
    public void onSendCodeFailure(SmsResModel smsResModel) {
        if (PatchProxy.proxy(new Object[]{smsResModel}, this, changeQuickRedirect, false, 4935, new Class[]{SmsResModel.class}, Void.TYPE).isSupported) {
            return;
        }
        reportResult("reg_sms", "phone_login", "0", null, smsResModel.code, smsResModel.custom_message);
        ToastUtils.showToast(smsResModel.custom_message);
    }

    @Override
    public void onRegisterSuccess(UserInfoModel userInfoModel) {
        if (PatchProxy.proxy(new Object[]{userInfoModel}, this, changeQuickRedirect, false, 4936, new Class[]{UserInfoModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // Registration outcome is reported as "1" here and "2" in onRegisterFailure.
        reportRegisterResult("register_result", false, "1");
        reportResult("reg", "phone_login", "1", userInfoModel, userInfoModel.code, userInfoModel.message);
        // The base-class success hook runs first, then the user info is stored, and only after
        // that is routeService told to finish, so the user info is stored before the flow ends.
        onAuthSuccess();
        userInfoService.setUserInfo(userInfoModel);
        routeService.notifyFinish();
    }

    @Override
    public void onRegisterFailure(UserInfoModel userInfoModel) {
        if (PatchProxy.proxy(new Object[]{userInfoModel}, this, changeQuickRedirect, false, 4937, new Class[]{UserInfoModel.class}, Void.TYPE).isSupported) {
            return;
        }
        reportRegisterResult("register_result", false, "2");
        reportResult("reg", "phone_login", "0", userInfoModel, userInfoModel.code, userInfoModel.custom_message);
        // 以下错误码仍保存用户信息并结束流程
        if (TextUtils.equals(String.valueOf(500001), userInfoModel.code)) {
            userInfoService.setUserInfo(userInfoModel);
            routeService.notifyFinish();
        } else if (TextUtils.equals(String.valueOf(500031), userInfoModel.code)) {
            userInfoService.setUserInfo(userInfoModel);
            routeService.notifyFinish();
        } else if (TextUtils.equals(String.valueOf(500051), userInfoModel.code)
                && !TextUtils.isEmpty(userInfoModel.message)) {
            userInfoService.setUserInfo(userInfoModel);
            routeService.notifyFinish();
        } else {
            ToastUtils.showToast(userInfoModel.custom_message);
        }
    }

    /**
     * 上报手机号注册结果
     *
     * @param event     上报事件
     * @param trueFalse 注册结果
     */
    public final void reportRegisterResult(String event, boolean isStart, String trueFalse) {
        if (PatchProxy.proxy(new Object[]{event, new Byte(isStart ? (byte) 1 : (byte) 0), trueFalse}, this, changeQuickRedirect, false, 4939, new Class[]{String.class, Boolean.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        HashMap<String, String> props = new HashMap<>();
        if (TextUtils.equals(event, "register_result")) {
            props.put("result", trueFalse);
        }
        reportEvent("gsc_phone_reg_library", "register", event,
                isStart, props);
    }
}
