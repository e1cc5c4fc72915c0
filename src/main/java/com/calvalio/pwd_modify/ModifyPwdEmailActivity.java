/*
 * Runs the email step of a password change: it shows the account's email, has the user pass a
 * captcha so a code can be sent, then passes the typed code on. The get-code button opens the
 * captcha screen, and the registered callback hands the captcha result to the presenter's
 * sendVerifyCode with type "mail". onSmsSuccess starts a 60-second countdown that locks get-code,
 * and it stores the returned key and ticket in static fields. Next, when the code field is
 * non-empty, routes to the password-change screen with uid, email, ticket, key and code.
 */
package com.calvalio.pwd_modify;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.callback.CallbackManager;
import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.CaptchaH5Model;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.base.widget.GSEditText;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.pwd_modify.mvp.ModifyPwdPresenter;
import com.calvalio.pwd_modify.mvp.ModifyPwdView;
import com.calvalio.pwd_modify.mvp.model.ModifyPwdResModel;
import com.calvalio.pwd_modify.mvp.model.SmsResModel;

public class ModifyPwdEmailActivity extends BaseActivity<ModifyPwdPresenter> implements ModifyPwdView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static, so every instance of this screen shares it. It holds the key from the most recent
     * successful send since this screen was opened, and "next" forwards that key.
     */
    public static String captchaKey;
    /**
     * Static like captchaKey: set from the send response in onSmsSuccess, cleared in initView and
     * forwarded as verify_tkt by next.
     */
    public static String verifyTkt;
    /**
     * Filled from the "email" extra by the injector; showAuthView displays it and next forwards
     * it.
     */
    public String email;
    public String uid;

    public TextView nextButton;
    public ImageView backButton;
    public ImageView closeButton;

    public ImageView logoImage;
    public LinearLayout titleLogoSmallLayout;
    public TextView titleLogoSmallText;
    public TextView getCodeButton;
    public TextView emailText;


    public GSEditText verifyCodeInput;
    /**
     * Counts down 60,000 ms in 1,000 ms ticks; onSmsSuccess starts it and onDestroy cancels it.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onTick(long millisUntilFinished) {
            if (PatchProxy.proxy(new Object[]{new Long(millisUntilFinished)}, this, changeQuickRedirect, false, 5512,
                    new Class[]{long.class}, void.class).isSupported) {
                return;
            }
            // Integer division drops the remainder, so 42,700 ms left shows as "42s".
            String leftTime = millisUntilFinished / 1000 + "s";
            getCodeButton.setText(leftTime);
            // Set again on each tick, so the button stays locked and no new captcha can be started
            // until the count ends.
            getCodeButton.setClickable(false);
        }

        @Override
        public void onFinish() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5513, new Class[0], void.class).isSupported) {
                return;
            }
            // Unlocks the button and restores its label so the user can request another code.
            getCodeButton.setClickable(true);
            getCodeButton.setText(getString(ResourceIds.getStringId(context, "gsc_string_get_code")));
        }
    };


    @Override
    public void onModifySuccess(ModifyPwdResModel model) {

    }

    @Override
    public void onModifyError(ModifyPwdResModel model) {

    }

    @Override
    public void initListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5497, new Class[0], void.class).isSupported) {
            return;
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5508,
                        new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                // validateInput shows a hint and returns false when the code field is empty, which
                // skips the navigation.
                if (validateInput()) {
                    // If no send has succeeded since initView, verifyTkt and captchaKey are still
                    // null here and are passed as null.
                    Router.getInstance().build("/gsc_pwd_modify_library/ModifyPwdActivity")
                            .withString("uid", uid)
                            .withString("verify_tkt_type", "mail")
                            .withString("verify_tkt", verifyTkt)
                            .withString("captcha_key", captchaKey)
                            .withString("email", email)
                            .withString("verify_code", verifyCodeInput.getText().toString())
                            .navigation(ModifyPwdEmailActivity.this);
                }

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5509,
                        new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                // Reports failure code 6005 with a fixed message through callbackFailure.
                callbackFailure("6005","账号保护取消操作");
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5510,
                        new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                startCaptcha();
            }
        });
    }

    /**
     * Opens the captcha screen, then registers a callback under "cb_captcha_initiative_acct" for
     * its result. The callback reads the CaptchaH5Model stored under "cb_captcha" and, if it is
     * present, asks the presenter to send a code for purpose "modify_pwd" over "mail". A missing
     * model sends nothing. Any exception, for example getParcelable on a null Bundle, is caught,
     * and nothing is sent.
     */
    public final void startCaptcha() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5500, new Class[0], void.class).isSupported) {
            return;
        }
        Router.getInstance().build("/gsc_captcha_library/CaptchaActivity")
                .withString("key_captcha_type", "captcha_initiative_acct").navigation();
        CallbackManager.getInstance().registerCallback("cb_captcha_initiative_acct", new CallbackManager.DataCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void callback(Bundle data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 5511,
                        new Class[]{Bundle.class}, void.class).isSupported) {
                    return;
                }
                try {
                    CaptchaH5Model model = data.getParcelable("cb_captcha");
                    if (model != null) {
                        // Uses the presenter created in initPresenter, so that must have run
                        // before a captcha result arrives.
                        presenter.sendVerifyCode(uid,model.code,model.challenge,model.validate,model.seccode,model.ctoken,"modify_pwd","mail");
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Checks only for emptiness: an empty field toasts gsc_string_tip_sms_input and returns false,
     * while a single space counts as input and returns true.
     */
    public final boolean validateInput() {
        // A supported PatchProxy result replaces the check, and its boxed Boolean is returned.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5499, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (TextUtils.isEmpty(verifyCodeInput.getText().toString())) {
            ToastUtils.showToast(getStringResource("gsc_string_tip_sms_input"));
            return false;
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5494, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Resolves the layout id from its resource name at run time.
        return ResourceIds.getLayoutId(context, "gsc_activity_modify_pwd_email");

    }

    /**
     * Switches the header to the small authentication title. The large logo is removed from the
     * layout, and the back button is hidden but keeps its space. The email is shown after a fixed
     * label, and a null email prints as "null" through string concatenation.
     */
    @Override
    public void showAuthView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5498, new Class[0], void.class).isSupported) {
            return;
        }
        logoImage.setVisibility(View.GONE);
        titleLogoSmallLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        titleLogoSmallText.setText(ResourceIds.getStringId(context, "gsc_string_authentication"));
        emailText.setText("邮箱：" + email);
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5495, new Class[0], void.class).isSupported) {
            return;
        }
        // Both fields are static, so without this reset values left by an earlier instance would
        // be forwarded by this screen's next tap.
        captchaKey = null;
        verifyTkt = null;
        // If a name matches no view in this layout, findViewById returns null, and initListener or
        // showAuthView would then fail on that field.
        nextButton = findViewById(ResourceIds.getViewId(context, "tv_gs_authentication_email_next"));
        backButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        titleLogoSmallLayout = findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        titleLogoSmallText = findViewById(ResourceIds.getViewId(context, "tv_gs_title_logo_small"));
        verifyCodeInput = findViewById(ResourceIds.getViewId(context, "et_gsc_modify_email_pwd_input"));
        getCodeButton = findViewById(ResourceIds.getViewId(context, "tv_gs_sms_get_code"));
        emailText = findViewById(ResourceIds.getViewId(context, "tv_gsc_emial"));
    }

    @Override
    public void initPresenter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5496, new Class[0], void.class).isSupported) {
            return;
        }
        // startCaptcha's callback calls sendVerifyCode on this presenter; attachView links it to
        // this activity as its ModifyPwdView.
        presenter = new ModifyPwdPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        // Stops pending ticks so the timer does not keep updating getCodeButton for up to 60 s
        // after the screen is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onSmsSuccess(SmsResModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 5502,
                new Class[]{SmsResModel.class}, void.class).isSupported) {
            return;
        }
        // Starting the timer locks get-code again; the key and ticket saved next replace any from
        // an earlier send.
        countDownTimer.start();
        captchaKey = model.captcha_key;
        verifyTkt = model.verify_tkt;
    }

    @Override
    public void showSmsMessage(SmsResModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 5503,
                new Class[]{SmsResModel.class}, void.class).isSupported) {
            return;
        }
        ToastUtils.showToast(model.custom_message);
    }

    /**
     * Looks up a string resource by name against this activity and returns its text; validateInput
     * uses it for the empty-code hint.
     */
    public final String getStringResource(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 5501,
                new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return getString(ResourceIds.getStringId(this, key));
    }
}
