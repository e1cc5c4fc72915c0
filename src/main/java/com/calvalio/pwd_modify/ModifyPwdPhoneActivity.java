/*
 * Runs the phone step of a password change: it shows the phone number, gets a code sent after a
 * captcha, and passes the typed code on. The get-code button opens the captcha screen, and its
 * callback sends the captcha result to the presenter with delivery type "tel". onSmsSuccess starts
 * a 60-second countdown that locks that button, and it saves the returned key and ticket in static
 * fields. Next, when the code is non-empty, routes to the password-change screen with
 * verify_tkt_type "sms" and the phone under "mobile".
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

public class ModifyPwdPhoneActivity extends BaseActivity<ModifyPwdPresenter> implements ModifyPwdView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static and shared across instances. It holds the key from the last successful send since
     * this screen was opened.
     */
    public static String captchaKey;
    /**
     * Static ticket from the last successful send; cleared in initView and sent as verify_tkt by
     * next.
     */
    public static String verifyTkt;
    /**
     * Injected from the "mobile" extra; displayed by showAuthView and forwarded under "mobile".
     */
    public String phone;
    public String uid;
    public TextView nextButton;
    public ImageView backButton;
    public ImageView closeButton;

    public ImageView logoImage;
    public LinearLayout titleLogoSmallLayout;
    public TextView titleLogoSmallText;

    public TextView getCodeButton;
    public TextView phoneText;

    public GSEditText smsCodeInput;

    /**
     * A 60 s countdown with 1 s ticks, started in onSmsSuccess and cancelled in onDestroy.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onTick(long millisUntilFinished) {
            if (PatchProxy.proxy(new Object[]{new Long(millisUntilFinished)}, this, changeQuickRedirect, false, 5528,
                    new Class[]{long.class}, void.class).isSupported) {
                return;
            }
            // With 9,999 ms left this shows "9s", because the long division truncates.
            String leftTime = millisUntilFinished / 1000 + "s";
            getCodeButton.setText(leftTime);
            // Kept unclickable on each tick so no new captcha can start during the count.
            getCodeButton.setClickable(false);
        }

        @Override
        public void onFinish() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5529, new Class[0], void.class).isSupported) {
                return;
            }
            // Re-enables sending and puts back the get-code label once the 60 s run out.
            getCodeButton.setClickable(true);
            getCodeButton.setText(getString(ResourceIds.getStringId(context, "gsc_string_get_code")));
        }
    };

    @Override
    public void initListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5517, new Class[0], void.class).isSupported) {
            return;
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5525,
                        new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                // The check is inline here: any non-empty text, even whitespace, goes through.
                if (!TextUtils.isEmpty(smsCodeInput.getText().toString())) {
                    // captchaKey and verifyTkt are null here unless a send has succeeded since
                    // initView cleared them.
                    Router.getInstance().build("/gsc_pwd_modify_library/ModifyPwdActivity")
                            .withString("uid", uid)
                            .withString("verify_tkt_type", "sms")
                            .withString("verify_tkt", verifyTkt)
                            .withString("captcha_key", captchaKey)
                            .withString("mobile", phone)
                            .withString("verify_code", smsCodeInput.getText().toString())
                            .navigation(ModifyPwdPhoneActivity.this);
                } else {
                   // An empty code field only shows the gsc_string_code_image_input hint and stays
                   // on this screen.
                   ToastUtils.showToast(getContext().getString(ResourceIds.getStringId(getContext(),"gsc_string_code_image_input")));
                }

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5526,
                        new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                // Reports code 6005 with a fixed message through callbackFailure.
                callbackFailure("6005", "账号保护取消操作");
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5527,
                        new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                startCaptcha();
            }
        });
    }

    /**
     * Navigates to the captcha screen and registers a callback under "cb_captcha_initiative_acct"
     * for its result. The callback takes the CaptchaH5Model under "cb_captcha" and, when it is
     * present, calls sendVerifyCode for purpose "modify_pwd" with type "tel". A null model sends
     * nothing. Any exception, such as one from a null Bundle, is caught and dropped without a
     * send.
     */
    public final void startCaptcha() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5519, new Class[0], void.class).isSupported) {
            return;
        }
        Router.getInstance().build("/gsc_captcha_library/CaptchaActivity")
                .withString("key_captcha_type", "captcha_initiative_acct").navigation();
        CallbackManager.getInstance().registerCallback("cb_captcha_initiative_acct", new CallbackManager.DataCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void callback(Bundle data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 5530,
                        new Class[]{Bundle.class}, void.class).isSupported) {
                    return;
                }
                try {
                    CaptchaH5Model model = data.getParcelable("cb_captcha");
                    if (model != null) {
                        // Needs the presenter from initPresenter to be set before the captcha
                        // result comes back.
                        presenter.sendVerifyCode(uid,model.code,model.challenge,model.validate,model.seccode,model.ctoken,"modify_pwd","tel");
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5514, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Resolves the layout by its resource name at run time.
        return ResourceIds.getLayoutId(context, "gsc_activity_modify_pwd_phone");
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5515, new Class[0], void.class).isSupported) {
            return;
        }
        // Reset because both fields are static: values left by an earlier instance would otherwise
        // be forwarded by next.
        captchaKey = null;
        verifyTkt = null;
        // The view ids are looked up by name. showAuthView and initListener call methods on these
        // fields, so this method must run first.
        nextButton = findViewById(ResourceIds.getViewId(context, "tv_gs_authentication_phone_next"));
        backButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        titleLogoSmallLayout = findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        titleLogoSmallText = findViewById(ResourceIds.getViewId(context, "tv_gs_title_logo_small"));
        getCodeButton = findViewById(ResourceIds.getViewId(context, "tv_gsc_sms_get_code"));
        smsCodeInput = findViewById(ResourceIds.getViewId(context, "tv_gsc_phone_sms_input"));
        phoneText = findViewById(ResourceIds.getViewId(context, "tv_gsc_moible"));
    }

    @Override
    public void initPresenter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5516, new Class[0], void.class).isSupported) {
            return;
        }
        // attachView ties the new presenter to this activity as its ModifyPwdView; startCaptcha's
        // callback uses it.
        presenter = new ModifyPwdPresenter();
        presenter.attachView(this);
    }

    /**
     * Switches to the compact authentication header. The large logo is removed from the layout,
     * and the back button is hidden while still taking space. The phone is shown after a fixed
     * label, or "null" if phone was never set.
     */
    @Override
    public void showAuthView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5518, new Class[0], void.class).isSupported) {
            return;
        }
        logoImage.setVisibility(View.GONE);
        titleLogoSmallLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        titleLogoSmallText.setText(ResourceIds.getStringId(context, "gsc_string_authentication"));
        phoneText.setText("手机：" + phone);
    }

    @Override
    public void onSmsSuccess(SmsResModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 5520,
                new Class[]{SmsResModel.class}, void.class).isSupported) {
            return;
        }
        // Starting the timer locks get-code; the saved key and ticket overwrite those from any
        // earlier send.
        countDownTimer.start();
        captchaKey = model.captcha_key;
        verifyTkt = model.verify_tkt;
    }

    @Override
    public void showSmsMessage(SmsResModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 5521,
                new Class[]{SmsResModel.class}, void.class).isSupported) {
            return;
        }
        ToastUtils.showToast(model.custom_message);
    }

    @Override
    public void onModifySuccess(ModifyPwdResModel model) {

    }

    @Override
    public void onModifyError(ModifyPwdResModel model) {

    }

    @Override
    public void onDestroy() {
        // Cancels outstanding ticks so the timer stops touching getCodeButton once the activity is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
