/*
 * Requests an SMS code for the phone-based password-reset flow. The user picks a country from a
 * popup list, enters a number and must tick the agreement box. The send button validates these and
 * captures the number and country code at that moment. It then asks the presenter to send the
 * code. On success, the SMS code screen opens with the captured number and country code and the
 * captcha key from the response; on failure, the server message is shown. countryIndex ties the
 * popup choice to CountryManager's list and starts at 0, the first entry.
 */
package com.calvalio.pwd_forgot;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.area.CountryManager;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.PopupSelector;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.base.widget.GSCheckTextView;
import com.calvalio.base.widget.GSEditText;
import com.calvalio.pwd_forgot.model.CheckSmsModel;
import com.calvalio.pwd_modify.mvp.model.ModifyPwdResModel;
import com.calvalio.pwd_modify.mvp.model.SmsResModel;
import com.calvalio.pwd_forgot.mvp.ForgotPwdPresenter;
import com.calvalio.pwd_forgot.mvp.ForgotPwdView;

/**
 * Only onSmsSent and onSmsFailed do work here; the other ForgotPwdView callbacks are empty.
 */
public class ForgotPwdPhoneActivity extends BaseActivity<ForgotPwdPresenter> implements ForgotPwdView {
    public TextView sendCodeButton;
    public ImageView backButton;
    public ImageView closeButton;
    public RelativeLayout areaLayout;
    public TextView areaCodeText;
    public GSEditText phoneInput;
    public GSCheckTextView agreementCheck;

    public ImageView logoImage;
    public LinearLayout logoSmallLayout;
    public TextView logoSmallTitle;

    /**
     * Empty until the first validated send; each later send overwrites it.
     */
    public String phoneNumber = "";
    // Index of the selected country in the country list
    public int countryIndex = 0;
    // Country code captured together with phoneNumber when the send button is pressed
    private String sentCountryCode = "";

    @Override
    public int getLayoutId() {
        // The layout, view and string names are resolved at runtime, so they must match the
        // resources exactly as spelled.
        return ResourceIds.getLayoutId(context, "gsc_activity_forgot_pwd_phone");
    }

    @Override
    public void initTitleBar() {
        // Relies on the title views already being set by bindViews.
        logoImage.setVisibility(View.GONE);
        logoSmallLayout.setVisibility(View.VISIBLE);
        logoSmallTitle.setText(ResourceIds.getStringId(context, "gsc_string_forgot_pwd"));
    }

    @Override
    public void bindViews() {
        sendCodeButton = findViewById(ResourceIds.getViewId(context, "tv_gs_forgot_pwd_code"));
        backButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));

        logoImage = findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        logoSmallLayout = findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        logoSmallTitle = findViewById(ResourceIds.getViewId(context, "tv_gs_title_logo_small"));

        areaLayout = findViewById(ResourceIds.getViewId(context, "rl_gsc_area"));
        areaCodeText = findViewById(ResourceIds.getViewId(context, "tv_gsc_phone_area"));
        phoneInput = findViewById(ResourceIds.getViewId(context, "et_gsc_phone_input"));
        agreementCheck = findViewById(ResourceIds.getViewId(context, "ck_gsc_agrement"));
    }

    @Override
    public void initPresenter() {
        presenter = new ForgotPwdPresenter();
        // Attaching this activity is how the presenter's send result reaches onSmsSent or
        // onSmsFailed.
        presenter.attachView(this);
    }

    @Override
    public void setListeners() {
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    phoneNumber = phoneInput.getText().toString();
                    // The list must hold an entry at countryIndex, or get throws; capturing the
                    // code here keeps a later popup choice from changing the pending request.
                    sentCountryCode = CountryManager.getInstance().getCountryList().get(countryIndex).code;
                    // The purpose string "login" is passed through to the presenter unchanged.
                    presenter.sendSmsCode("login", phoneNumber, sentCountryCode);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes only this screen, while close below calls prepareExit before
                // exitFlow.
                finish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareExit();
                exitFlow();
            }
        });

        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size and offset numbers are passed to PopupSelector as given; the list shown
                // is the same one that countryIndex indexes.
                PopupSelector.getInstance()
                        .createAreaPopup(context, CountryManager.getInstance().getCountryList(), 311, 230)
                        .showPopup(context, areaLayout, -16, -55, Gravity.NO_GRAVITY)
                        .setPositionListener(new PopupSelector.OnPositionClickListener() {
                            @Override
                            public void onPositionClick(int position) {
                                // The chosen position becomes countryIndex, so it stays valid
                                // while CountryManager's list keeps the same entries.
                                countryIndex = position;
                                String add = getString(ResourceIds.getStringId(context, "gsc_string_add"));
                                // The label is the "gsc_string_add" string followed directly by
                                // the chosen country's code, with nothing in between.
                                String area = add
                                        + CountryManager.getInstance().getCountryList().get(countryIndex).code;
                                areaCodeText.setText(area);
                            }
                        });
            }
        });
    }

    /**
     * Checks that the number is not empty and then that the agreement is ticked, returning false
     * with a toast at the first failure; the number's format is not checked.
     */
    public final boolean validateInput() {
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            ToastUtils.showToast(getContext().getString(ResourceIds.getStringId(getContext(), "gsc_string_tip_phone_input")));
            return false;
        }

        if (!agreementCheck.isChecked()) {
            ToastUtils.showToast(getContext().getString(ResourceIds.getStringId(getContext(), "gsc_string_tip_terms")));
            return false;
        }

        return true;
    }

    @Override
    public void onSmsSent(SmsResModel model) {
        // The country code is the one captured when the request was sent, not when the response
        // arrives. The captcha key from the response goes on to the SMS code screen.
        Router.getInstance().build("/gsc_pwd_forgot_library/ForgotPwdSmsCodeActivity")
                .withString("mobile", phoneNumber)
                .withString("country_code", sentCountryCode)
                .withString("captcha_key", model.captcha_key)
                .navigation(this);
    }

    @Override
    public void onSmsFailed(SmsResModel model) {
        // The screen stays as it was, and the next press recaptures the number and country code
        // before sending again.
        ToastUtils.showToast(model.custom_message);
    }

    /**
     * Verification happens on the SMS code screen, so this callback and the user-info and
     * modify-password ones have nothing to do here.
     */
    @Override
    public void onVerifySuccess(CheckSmsModel model) {

    }

    @Override
    public void onVerifyFailed(CheckSmsModel model) {

    }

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
