/*
 * Collects a phone number and a country calling code, asks the presenter to send a "bind_tel" SMS
 * code, and on success opens the SMS code screen. The activity serves as its own
 * ThreeNoAccountView: initPresenter attaches it, onCustomClicks starts requests, and the presenter
 * answers through onSmsSuccess or onSmsError. countryIndex ties together the area popup, the area
 * label and the request. The number and code that were sent are kept, so the next screen receives
 * exactly what was requested.
 */
package com.calvalio.three_no_account.apple;

import android.view.View;
import android.widget.EditText;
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
import com.calvalio.three_no_account.model.SmsResModel;
import com.calvalio.three_no_account.mvp.ThreeNoAccountPresenter;
import com.calvalio.three_no_account.mvp.ThreeNoAccountView;

import static com.calvalio.base.utils.ResourceIds.getLayoutId;
import static com.calvalio.base.utils.ResourceIds.getStringId;
import static com.calvalio.base.utils.ResourceIds.getViewId;

public class AppleThreeNoBindActivity extends BaseActivity<ThreeNoAccountPresenter> implements ThreeNoAccountView {

    public UserInfoModel userInfo;

    public EditText phoneInput;
    public TextView areaText;
    public TextView sendCodeText;
    public GSCheckTextView termsCheck;

    public RelativeLayout areaLayout;

    public ImageView backImage;
    public ImageView closeImage;
    public ImageView logoImage;

    public LinearLayout smallLogoLayout;
    public TextView smallLogoText;

    /**
     * Index into CountryManager's country list; 0 matches the default label from updateAreaText
     * and stays until a popup row is picked.
     */
    public int countryIndex = 0;

    /**
     * Captured when the SMS request is sent, so edits to the input or the area while the request
     * is pending do not change what onSmsSuccess passes on.
     */
    private String sentMobile;
    private String sentCountryCode;

    @Override
    public void setListeners() {
        areaLayout.setOnClickListener(clickListener);
        sendCodeText.setOnClickListener(clickListener);
        closeImage.setOnClickListener(clickListener);
        backImage.setOnClickListener(clickListener);

        // Sets the area label after the views are bound; it reads country 0, so the country list
        // must be non-empty or get(0) throws.
        updateAreaText();
    }

    @Override
    public int getLayoutRes() {
        return getLayoutId(context, "gsc_activity_apple_no_three");
    }

    @Override
    public void initViews() {
        logoImage.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        smallLogoText.setText(getStringId(context, "gsc_string_apple_phone"));
    }

    @Override
    public void bindViews() {
        phoneInput = findViewById(getViewId(context, "et_gsc_apple_phone"));
        areaLayout = findViewById(getViewId(context, "rl_gsc_apple_area"));
        areaText = findViewById(getViewId(context, "tv_gsc_apple_area"));
        sendCodeText = findViewById(getViewId(context, "tv_gsc_apple_code"));
        termsCheck = findViewById(getViewId(context, "tv_gsc_apple_terms"));

        backImage = findViewById(getViewId(context, "iv_gs_title_back"));
        closeImage = findViewById(getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = findViewById(getViewId(context, "ll_gs_title_logo_small"));
        smallLogoText = findViewById(getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void initPresenter() {
        presenter = new ThreeNoAccountPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCustomClicks(View view) {
        if (view.getId() == getViewId(context, "rl_gsc_apple_area")) {
            // The popup lists the same CountryManager countries, so a clicked position indexes
            // that list directly.
            PopupSelector selector = PopupSelector.getInstance().createAreaPopup(
                    context, CountryManager.getInstance().getCountries(), 311, 204);
            selector.showPopup(context, areaLayout, -17, -58, ResourceIds.getAnimId(context, "gsc_pop_anim"))
                    .setPositionListener(new PopupSelector.OnPositionClickListener() {
                        @Override
                        public void onPositionClick(int position) {
                            // Storing the index here is what makes the next send use the picked
                            // country; the label is the gsc_string_add text followed by that
                            // country's code.
                            countryIndex = position;
                            String text = getString(
                                    ResourceIds.getStringId(context,
                                            "gsc_string_add"));
                            text += CountryManager.getInstance().getCountries().get(position).code;
                            areaText.setText(text);
                        }
                    });
        } else if (view.getId() == getViewId(context, "tv_gsc_apple_code")) {
            // If the terms box is unchecked, a toast is shown and no request is made.
            if (!termsCheck.isChecked()) {
                ToastUtils.showToast(getString(getStringId(context, "gsc_string_tip_terms")));
                return;
            }
            // The input is sent as typed, with no trimming or format check here.
            sentMobile = phoneInput.getText().toString();
            sentCountryCode = CountryManager.getInstance().getCountries().get(countryIndex).code;
            presenter.sendSmsCode
                    ("bind_tel", sentMobile, sentCountryCode);
        } else if (view.getId() == getViewId(context, "iv_gs_title_close")) {
            finishActivity();
        } else if (view.getId() == getViewId(context, "iv_gs_title_back")) {
            onBackPressed();
        }
    }

    /**
     * Does nothing; this screen does not use the user info callbacks.
     */
    @Override
    public void onUserInfoAvailable(UserInfoModel model) {

    }

    @Override
    public void onUserInfoRefreshed(UserInfoModel model) {

    }

    @Override
    public void onSmsSuccess(SmsResModel model) {
        // The third argument is "1" here and "0" in onSmsError, and the last one is message here
        // but custom_message there; captcha_key from this response is passed to the next screen.
        trackEvent("sms", "phone_bind", "1", null, model.code, model.message);
        ToastUtils.showToast(getString(getStringId(context, "gsc_string_sms_tip")));
        // Mobile and country are the ones captured when the request was sent.
        Router.getInstance()
                .build("/gsc_three_no_account_library/AppleThreeNoSMSCodeActivity")
                .withString("mobile", sentMobile)
                .withString("country_code", sentCountryCode)
                .withString("captcha_key", model.captcha_key)
                .withParcelable("model", userInfo)
                .navigation(AppleThreeNoBindActivity.this);
    }

    @Override
    public void onSmsError(SmsResModel model) {
        trackEvent("sms", "phone_bind", "0", null, model.code, model.custom_message);
        ToastUtils.showToast(model.custom_message);
    }

    /**
     * Shows the first country's calling code as the default area.
     */
    public final void updateAreaText() {
        // Builds the same prefix-plus-code label as the popup handler, so the default and a picked
        // country look alike.
        String text = getString(getStringId(context, "gsc_string_add"));
        text += CountryManager.getInstance().getCountries().get(0).code;
        areaText.setText(text);
    }
}
