/*
 * Verifies an account by email before a password reset. Tapping get-code checks that the email
 * field is not empty, opens the captcha page and registers a callback. That callback asks the
 * presenter to send the emailed code. When the send succeeds, onSmsSent starts a 60-second lock on
 * the button and stores the ticket and key. Tapping next validates both fields, records the
 * entered code and asks the presenter to check it with the stored ticket and key. A passed check
 * is tracked and opens the reset screen with all three values; a failed one is tracked and shows
 * the server message.
 */
package com.calvalio.pwd_forgot;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.commonlib.callback.CallbackManager;
import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.CaptchaH5Model;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.base.widget.GSEditText;
import com.calvalio.pwd_forgot.data.EventTracker;
import com.calvalio.pwd_forgot.model.CheckSmsModel;
import com.calvalio.pwd_modify.mvp.model.ModifyPwdResModel;
import com.calvalio.pwd_modify.mvp.model.SmsResModel;
import com.calvalio.pwd_forgot.mvp.ForgotPwdPresenter;
import com.calvalio.pwd_forgot.mvp.ForgotPwdView;

import java.util.HashMap;
import java.util.Map;

/**
 * The presenter calls back into the ForgotPwdView methods below; only the send and verify
 * callbacks do anything on this screen.
 */
public class ForgotPwdEmailActivity extends BaseActivity<ForgotPwdPresenter> implements ForgotPwdView {
    public TextView nextButton;
    public TextView phoneChangeButton;
    public ImageView backButton;
    public ImageView closeButton;
    public GSEditText emailInput;
    public GSEditText smsCodeInput;
    public TextView getCodeButton;

    // Ticket and key returned by the last code request, needed for verification
    public String verifyTkt;
    public String captchaKey;

    // Code sent with the last verify request, passed on to the reset screen
    private String checkedCode;

    public ImageView logoImage;
    public LinearLayout logoSmallLayout;
    public TextView logoSmallTitle;

    @Override
    public int getLayoutId() {
        // Resources are looked up by name at runtime, so these names must match the layout, view
        // and string resources exactly as spelled.
        return ResourceIds.getLayoutId(context, "gsc_activity_forgot_pwd_email");
    }

    @Override
    public void initTitleBar() {
        // Uses views bound in bindViews, so those fields must already be set when this runs.
        logoImage.setVisibility(View.GONE);
        logoSmallLayout.setVisibility(View.VISIBLE);
        logoSmallTitle.setText(ResourceIds.getStringId(context, "gsc_string_reset_pwd"));
    }

    @Override
    public void bindViews() {
        nextButton = findViewById(ResourceIds.getViewId(context, "tv_gs_forgot_email_next"));

        phoneChangeButton = findViewById(ResourceIds.getViewId(context, "tv_gs_forgot_phone_change"));
        backButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));

        logoImage = findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        logoSmallLayout = findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        logoSmallTitle = findViewById(ResourceIds.getViewId(context, "tv_gs_title_logo_small"));

        emailInput = findViewById(ResourceIds.getViewId(context, "et_gs_emial_input"));
        smsCodeInput = findViewById(ResourceIds.getViewId(context, "et_gs_emial_smsCode_input"));
        getCodeButton = findViewById(ResourceIds.getViewId(context, "tv_gsc_sms_get_code"));
    }

    @Override
    public void initPresenter() {
        presenter = new ForgotPwdPresenter();
        // Attaching this activity is what routes the presenter's results to onSmsSent,
        // onVerifySuccess and the other callbacks.
        presenter.attachView(this);
    }

    @Override
    public void setListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    // Sends the ticket and key from this screen's last code request.
                    checkedCode = smsCodeInput.getText().toString();
                    // Before any successful code request, verifyTkt and captchaKey are still null
                    // and are passed as they are.
                    presenter.checkVerifyCode(verifyTkt, "mail", captchaKey, checkedCode);
                }
            }
        });

        phoneChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished here, so the phone screen opens on top of it.
                Router.getInstance().build("/gsc_pwd_forgot_library/ForgotPwdPhoneActivity").navigation(ForgotPwdEmailActivity.this);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // prepareExit is called before exitFlow, the same order the phone screen uses.
                prepareExit();
                exitFlow();
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; the address format is not validated before the
                // captcha opens.
                if (!TextUtils.isEmpty(emailInput.getText().toString())) {
                    showCaptcha();
                } else {
                    ToastUtils.showToast(getContext().getString(ResourceIds.getStringId(getContext(), "gsc_string_tip_email_input")));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancelling stops pending ticks that would otherwise keep updating getCodeButton after
        // the screen is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Runs 60 000 ms in 1 000 ms steps; for example, 42 300 ms left gives 42300 / 1000 = 42, shown
     * as "42s".
     */
    public CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String tip = millisUntilFinished / 1000 + "s";
            getCodeButton.setText(tip);
            // Each tick keeps the button unclickable until onFinish makes it clickable again and
            // restores its label.
            getCodeButton.setClickable(false);
        }

        @Override
        public void onFinish() {
            getCodeButton.setClickable(true);
            getCodeButton.setText(getString(ResourceIds.getStringId(context, "gsc_string_get_code")));
        }
    };

    // Opens the captcha page; once solved, the email code is requested with its result
    public final void showCaptcha() {
        // The captcha type "captcha_initiative" pairs with the callback key
        // "cb_captcha_initiative" registered just after navigation starts.
        Router.getInstance().build("/gsc_captcha_library/CaptchaActivity")
                .withString("key_captcha_type", "captcha_initiative")
                .navigation(this);

        CallbackManager.getInstance().registerCallback("cb_captcha_initiative", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle bundle) {
                try {
                    CaptchaH5Model captchaModel = (CaptchaH5Model) bundle.getParcelable("cb_captcha");
                    // Without a captcha result in the bundle, no code is requested and the button
                    // stays usable.
                    if (captchaModel != null) {
                        // The email is read when the captcha returns, not when the button was
                        // tapped, and is sent with purpose "reset_pwd" and channel "mail".
                        presenter.sendCodeWithCaptcha(captchaModel.code, captchaModel.challenge,
                                captchaModel.validate, captchaModel.seccode,
                                captchaModel.ctoken, "reset_pwd",
                                emailInput.getText().toString(), "mail");
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Checks the email first and then the code, and stops at the first empty field with a toast.
     */
    public final boolean validateInput() {
        if (TextUtils.isEmpty(emailInput.getText().toString())) {
            ToastUtils.showToast(getContext().getString(ResourceIds.getStringId(getContext(), "gsc_string_tip_email_input")));
            return false;
        }

        if (TextUtils.isEmpty(smsCodeInput.getText().toString())) {
            ToastUtils.showToast(getContext().getString(ResourceIds.getStringId(getContext(), "gsc_string_code_image_input")));
            return false;
        }

        return true;
    }

    @Override
    public void onSmsSent(SmsResModel model) {
        // The lock starts only after the server accepts the send, so a failed send leaves the
        // button free for a retry.
        countDownTimer.start();
        // Each successful send overwrites the ticket and key, so the next verify always uses the
        // latest pair.
        verifyTkt = model.verify_tkt;
        captchaKey = model.captcha_key;
    }

    @Override
    public void onSmsFailed(SmsResModel model) {
        ToastUtils.showToast(model.custom_message);
    }

    @Override
    public void onVerifySuccess(CheckSmsModel model) {
        Map<String, String> action = new HashMap<>();
        // The same tracking event is reported with result "1" here and "2" in onVerifyFailed.
        action.put("result", "1");

        EventTracker.report("pageView", "pwd", "email_verify_result", action);

        // The reset screen gets the code that was sent with the verify request.
        Router.getInstance().build("/gsc_pwd_forgot_library/ForgotPwdResetActivity")
                .withString("verify_tkt", verifyTkt)
                .withString("captcha_key", captchaKey)
                .withString("verify_code", checkedCode)
                .navigation(this);
    }

    @Override
    public void onVerifyFailed(CheckSmsModel model) {

        Map<String, String> action = new HashMap<>();
        action.put("result", "2");

        EventTracker.report("pageView", "pwd", "email_verify_result", action);

        // The screen stays open with its fields intact, so the user can correct the code and tap
        // next again.
        ToastUtils.showToast(model.custom_message);
    }

    /**
     * These four callbacks are required by ForgotPwdView but have no work on this screen.
     */
    @Override
    public void onUserInfoSuccess(UserInfoModel model) {

    }

    @Override
    public void onUserInfoFailed(UserInfoModel model) {

    }

    @Override
    public void onModifyPwdSuccess(ModifyPwdResModel model) {

    }

    @Override
    public void onModifyPwdFailed(ModifyPwdResModel model) {

    }
}
