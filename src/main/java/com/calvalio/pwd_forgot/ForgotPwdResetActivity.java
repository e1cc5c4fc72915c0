/*
 * Lets the user set a new password on the email branch of the forgot-password flow. It uses the
 * captcha key, verify code and ticket delivered by routing, and checks that both password fields
 * are filled and match. It then hands everything, with the injected security service, to
 * ForgotPwdPresenter.resetPwd. The presenter reports back through onModifyPwdSuccess or
 * onModifyPwdFailed, which log a result event and then either route to the result screen or toast
 * the server's message. setListeners reads views assigned in bindViews, so bindViews must run
 * first.
 */
package com.calvalio.pwd_forgot;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.facade.annotation.Autowired;
import com.base.router.facade.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ISecurityService;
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

@Route(path = "/gsc_pwd_forgot_library/ForgotPwdResetActivity")
public class ForgotPwdResetActivity extends BaseActivity<ForgotPwdPresenter> implements ForgotPwdView {

    /**
     * Filled by the router injector from this route path, then passed unchanged into every
     * resetPwd call.
     */
    @Autowired(name = "/gsc_security_library/SecurityInterface")
    ISecurityService securityService;

    TextView submitButton;
    ImageView backButton;
    ImageView closeButton;
    ImageView logoImage;
    LinearLayout smallLogoLayout;
    TextView smallLogoTitle;
    GSEditText reenterPwdInput;
    GSEditText pwdInput;
    CheckBox pwdCheckBox;
    CheckBox reenterPwdCheckBox;

    /**
     * These three values come from the launching intent. Any key the caller omits stays null and
     * is still sent to the presenter as null.
     */
    @Autowired(name = "captcha_key")
    String captchaKey;

    @Autowired(name = "verify_code")
    String verifyCode;

    @Autowired(name = "verify_tkt")
    String verifyTkt;


    @Override
    public void initPresenter() {
        // attachView gives the presenter this screen as its ForgotPwdView, which is how the reset
        // outcome reaches the callbacks below.
        presenter = new ForgotPwdPresenter();
        presenter.attachView(this);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.getLayoutId(context, "gsc_activity_forgot_pwd_reset");
    }

    @Override
    public void showResetHeader() {
        // Swaps the large logo for the compact logo row and sets its title to the reset-password
        // string.
        logoImage.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        smallLogoTitle.setText(ResourceIds.getStringId(context, "gsc_string_reset_pwd"));
    }

    @Override
    public void bindViews() {
        submitButton = findViewById(ResourceIds.getViewId(context, "tv_gs_submit_update"));
        backButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        smallLogoTitle = findViewById(ResourceIds.getViewId(context, "tv_gs_title_logo_small"));
        reenterPwdInput = findViewById(ResourceIds.getViewId(context, "et_gsc_forgot_re_pwd_input"));
        pwdInput = findViewById(ResourceIds.getViewId(context, "et_gsc_forgot_pwd_input"));
        pwdCheckBox = findViewById(ResourceIds.getViewId(context, "cb_forgot_pwd"));
        reenterPwdCheckBox = findViewById(ResourceIds.getViewId(context, "cb_forgot_re_pwd"));

        // Checked hides the password, unchecked shows it
        pwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches keep TYPE_CLASS_TEXT and change only the variation flag, so
                // toggling switches masking without changing the keyboard class.
                pwdInput.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        });

        reenterPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                reenterPwdInput.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        });

        // Logs the page view once, when the views are bound, not on each resume.
        EventTracker.track("pageView", "pwd", "email_pwd", null);

    }

    @Override
    public void setListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is called only after validation passes. "mail" marks this as the
                // email reset path, and the activity is passed as the context for the request.
                if (isInputValid()) {
                    presenter.resetPwd(verifyTkt, "mail", captchaKey, pwdInput.getText().toString(), reenterPwdInput.getText().toString(),
                            verifyCode, securityService, ForgotPwdResetActivity.this);

                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes only this screen and returns to the previous step of the flow.
                finish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close hides the keyboard first, then finishAll ends the whole flow rather than
                // just this screen.
                hideKeyboard();
                finishAll();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast shows. An empty
     * confirmation field is reported before an empty new-password field, and both use the same
     * message. For "abc" against "abd", both fields are non-empty, the contents differ, and the
     * mismatch toast shows and false is returned.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(reenterPwdInput.getText().toString())) {
            ToastUtils.showToast(getContext().getString(ResourceIds.getStringId(getContext(), "gsc_string_new_pwd_input")));
            return false;
        }

        if (TextUtils.isEmpty(pwdInput.getText().toString())) {
            ToastUtils.showToast(getContext().getString(ResourceIds.getStringId(getContext(), "gsc_string_new_pwd_input")));
            return false;
        }

        // TextUtils.equals compares text content, so two identical strings typed separately count
        // as a match.
        if (!TextUtils.equals(reenterPwdInput.getText().toString(), pwdInput.getText().toString())) {
            ToastUtils.showToast(getContext().getString(ResourceIds.getStringId(getContext(), "gsc_string_pwd_twice_input")));
            return false;
        }
        return true;
    }

    @Override
    public void onSmsSent(SmsResModel module) {

    }

    @Override
    public void onSmsFailed(SmsResModel module) {

    }

    @Override
    public void onVerifySuccess(CheckSmsModel smsModel) {

    }

    @Override
    public void onVerifyFailed(CheckSmsModel smsModel) {

    }

    @Override
    public void onModifyPwdSuccess(ModifyPwdResModel loginModel) {
        // Result "1" tags success in the tracking event, and the failure path below uses "2". The
        // result screen opens only after the event is logged.
        Map<String, String> param = new HashMap<>();
        param.put("result", "1");
        EventTracker.track("pageView", "pwd", "email_retrieve_result", param);
        Router.getInstance().build("/gsc_pwd_forgot_library/ForgotPwdResetResultActivity").navigation(this);
    }

    @Override
    public void onModifyPwdFailed(ModifyPwdResModel loginModel) {
        Map<String, String> param = new HashMap<>();
        param.put("result", "2");
        EventTracker.track("pageView", "pwd", "email_retrieve_result", param);
        // The message shown is whatever custom_message the server's response model carries.
        ToastUtils.showToast(loginModel.custom_message);
    }

    @Override
    public void onUserInfoSuccess(UserInfoModel userInfoModel) {

    }

    @Override
    public void onUserInfoFailed(UserInfoModel userInfoModel) {

    }
}
