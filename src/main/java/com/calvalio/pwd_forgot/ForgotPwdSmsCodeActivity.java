/*
 * Screen where the user enters an SMS code for a phone number and can ask for the code to be
 * resent. The number, country code and captcha key are injected fields. A submit sends them with
 * the typed code to ForgotPwdPresenter, and the presenter answers through the ForgotPwdView
 * callbacks. A successful or accepted login result stores the user info and notifies the route
 * service. One shared 60-second CountDownTimer locks the resend button after showSmsView or a
 * resend tap, and onDestroy cancels it. The listeners and showSmsView use the views found in
 * initViews, so initViews must run before either of them.
 */
package com.calvalio.pwd_forgot;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.toast.ToastUtils;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.base.widget.GSEditText;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.pwd_forgot.data.EventTracker;
import com.calvalio.pwd_forgot.model.CheckSmsModel;
import com.calvalio.pwd_modify.mvp.model.ModifyPwdResModel;
import com.calvalio.pwd_modify.mvp.model.SmsResModel;
import com.calvalio.pwd_forgot.mvp.ForgotPwdPresenter;
import com.calvalio.pwd_forgot.mvp.ForgotPwdView;

import java.util.HashMap;
import java.util.Map;

public class ForgotPwdSmsCodeActivity extends BaseActivity<ForgotPwdPresenter> implements ForgotPwdView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TextView submitButton;
    public GSEditText smsCodeInput;
    public TextView getCodeButton;
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView logoImage;
    public LinearLayout logoSmallLayout;
    public TextView logoSmallTitle;
    public TextView phoneText;

    public String mobile;
    public String countryCode;
    public String captchaKey;

    public ICommonService commonService;

    public UserInfoService userInfoService;

    public RouteProcessService routeProcessService;

    /**
     * Counts down 60 000 ms in 1 000 ms steps. onTick shows whole seconds left using integer
     * division, so 45 300 ms remaining shows "45s".
     */
    public CountDownTimer countDownTimer = new CountDownTimer(1 * 60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (PatchProxy.proxy(new Object[]{millisUntilFinished}, this, changeQuickRedirect, false, 5396, new Class[]{long.class}, Void.TYPE).isSupported) {
                return;
            }
            String formatTime = (millisUntilFinished/1000) + "s";
            getCodeButton.setText(formatTime);
            // The button stays unclickable on every tick, so a resend cannot be requested until
            // onFinish makes it clickable again.
            getCodeButton.setClickable(false);
        }

        @Override
        public void onFinish() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5397, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            getCodeButton.setClickable(true);
            // The label is looked up by resource name at runtime, which restores the original "get
            // code" text.
            getCodeButton.setText(getString(ResourceIds.getStringId(context, "gsc_string_get_code")));
        }
    };

    @Override
    public void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5382, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Every view is found by resource name through ResourceIds, and each cast assumes the
        // layout declares that widget type.
        this.submitButton = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_sms_submit_re"));
        this.getCodeButton = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_sms_get_code_re"));
        this.backButton = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        this.closeButton = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
        this.logoImage = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        this.logoSmallLayout = (LinearLayout) findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        this.logoSmallTitle = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gs_title_logo_small"));
        this.smsCodeInput = (GSEditText) findViewById(ResourceIds.getViewId(context, "et_gsc_sms_code_re"));
        this.phoneText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_sms_phone_re"));

    }

    @Override
    public void initListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5384, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5392, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                String code = smsCodeInput.getText().toString();
                // An empty entry shows a prompt toast instead of sending a request.
                if (!TextUtils.isEmpty(code)) {
                    // captchaKey is either the injected value or the newer one stored by
                    // onSmsSuccess after a resend.
                    presenter.checkSmsCode(mobile, countryCode, captchaKey, smsCodeInput.getText().toString());
                } else {
                    ToastUtils.showToast(getContext().getString(ResourceIds.getStringId(getContext(), "gsc_string_code_image_input")));
                }
            }
        });
        this.getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5393, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The countdown starts before the request is answered, so the button stays locked
                // for the full minute even if sending fails.
                countDownTimer.start();
                presenter.sendSmsCode("login", mobile, countryCode);
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5394, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                finish();
            }

        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5395, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Runs handleClose first and then hides any progress indicator that is still
                // shown.
                handleClose();
                hideProgress();
            }
        });

    }

    @Override
    public void initPresenter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5383, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Attaching this activity routes the presenter's results into the ForgotPwdView methods
        // below.
        this.presenter = new ForgotPwdPresenter();
        this.presenter.attachView(this);
    }

    /**
     * 获取layout的资源Id
     */
    @Override
    public int getLayoutId() {
        // When the proxy handles the call, its boxed result is returned as the layout id.
        // Otherwise the id is resolved by name.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5381, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return ResourceIds.getLayoutId(context, "gsc_activity_forgot_pwd_sms_code");
    }

    @Override
    public void showSmsView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5385, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Hides the large logo and shows the small title bar in its place.
        this.logoImage.setVisibility(View.GONE);
        this.logoSmallLayout.setVisibility(View.VISIBLE);
        this.logoSmallTitle.setText(ResourceIds.getStringId(this.context, "gsc_string_sms_input"));
        // The tip is the resource text followed by the country code, a space and the mobile. For
        // example, code "86" and mobile "12345" produce tip + "86 12345".
        String tip = getString(ResourceIds.getStringId(this.context, "gsc_string_sms_phone_tip")) + this.countryCode + " " + this.mobile;
        this.phoneText.setText(tip);
        // Starting the timer here locks the resend button as soon as the screen shows, since a
        // code was just sent.
        countDownTimer.start();
    }

    @Override
    public void onCheckSmsSuccess(CheckSmsModel model) {
    }

    @Override
    public void onCheckSmsFailure(CheckSmsModel model) {
    }

    @Override
    public void onSmsSuccess(SmsResModel model) {
        // Keeps the captcha key from the send response so the next checkSmsCode call uses it.
        captchaKey = model.captcha_key;
    }

    @Override
    public void onSmsFailure(SmsResModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 5386, new Class[]{SmsResModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // Shows the server-supplied custom_message as a toast. The countdown keeps running.
        ToastUtils.showToast(model.custom_message);
    }

    @Override
    public void onModifyPwdSuccess(ModifyPwdResModel model) {
    }

    @Override
    public void onModifyPwdFailure(ModifyPwdResModel model) {
    }

    @Override
    public void onLoginSuccess(UserInfoModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 5387, new Class[]{UserInfoModel.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Result "1" marks success in the tracked event, and onLoginFailure sends "2" for the same
        // event.
        params.put("result", "1");
        EventTracker.track("pageView", "pwd", "mobile_login_result", params);
        this.hideProgress();
        // The user info is stored before notifyFinish so it is already set when the route service
        // is told the flow ended.
        userInfoService.setUserInfo(model);
        routeProcessService.notifyFinish();
    }

    @Override
    public void onLoginFailure(UserInfoModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 5388, new Class[]{UserInfoModel.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("result", "2");
        EventTracker.track("pageView", "pwd", "mobile_login_result", params);
        // Codes 500001 and 500031 are handled like a success. Code 500051 is handled that way only
        // when message is non-empty. Any other code, including 500051 with an empty message, only
        // shows custom_message.
        if (TextUtils.equals(String.valueOf(500001), model.code)) {
            userInfoService.setUserInfo(model);
            routeProcessService.notifyFinish();
        } else if (TextUtils.equals(String.valueOf(500031), model.code)) {
            userInfoService.setUserInfo(model);
            routeProcessService.notifyFinish();
        } else if (TextUtils.equals(String.valueOf(500051), model.code)
                && !TextUtils.isEmpty(model.message)) {
            userInfoService.setUserInfo(model);
            routeProcessService.notifyFinish();
        } else {
            ToastUtils.showToast(model.custom_message);
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5389, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Cancelling the timer after teardown stops further ticks from writing to the destroyed
        // screen's button.
        super.onDestroy();
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
    }
}
