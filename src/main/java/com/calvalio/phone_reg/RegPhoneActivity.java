/*
 * Phone number entry screen for registration. The user picks a country code from a popup, types a
 * number, sets the terms check and taps send so that SmsCodePresenter requests an SMS code.
 * seletedIndex records the chosen country. It is read both when sending and when country_code is
 * passed through the Router to RegSmsCodeActivity after a successful send. Views are looked up by
 * resource name in initViews, and the listeners bound in bindListeners use those fields. Close,
 * back and terms interactions are logged through trackEvent, and send results through
 * reportResult.
 */
package com.calvalio.phone_reg;

import android.text.TextUtils;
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
import com.calvalio.phone_reg.model.SmsResModel;
import com.calvalio.phone_reg.mvp.SmsCodePresenter;
import com.calvalio.phone_reg.mvp.SmsCodeView;

import java.util.HashMap;

/**
 * 手机号注册输入界面
 */
public class RegPhoneActivity extends BaseActivity<SmsCodePresenter> implements SmsCodeView {

    public TextView areaText;
    public EditText phoneEdit;
    public TextView sendCodeText;

    public RelativeLayout areaLayout;
    public ImageView backIcon;
    public ImageView closeIcon;
    public ImageView logoImage;
    public LinearLayout smallLogoLayout;
    public TextView smallLogoText;
    public GSCheckTextView termsCheck;
    /**
     * Index into CountryManager's country list. It starts at 0, matching the code shown by
     * updateAreaText, and only the area popup changes it.
     */
    public int seletedIndex = 0;
    
    @Override
    public int getLayoutId() {
        // The layout is resolved by name at run time rather than through a generated R id.
        return ResourceIds.getLayoutId(context, "gsc_activity_reg_phone");
    }

    @Override
    public void showSmallLogo() {
        logoImage.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        smallLogoText.setText(ResourceIds.getStringId(context, "gsc_string_reg_phone"));
    }

    @Override
    public void initViews() {
        // Logs the screen as shown, with isclick false, before any view is looked up.
        trackEvent("register", false, "", "");
        // bindListeners dereferences these fields, so they must be set here before it runs.
        termsCheck = (GSCheckTextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_reg_terms"));
        phoneEdit = (EditText) findViewById(ResourceIds.getViewId(context, "et_gsc_reg_num"));
        areaText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_reg_area"));
        sendCodeText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_phone_reg_code"));
        backIcon = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeIcon = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
        logoImage = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = (LinearLayout) findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        smallLogoText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gs_title_logo_small"));
        areaLayout = (RelativeLayout) findViewById(ResourceIds.getViewId(context, "rl_gsc_area_reg"));
    }

    @Override
    public void initPresenter() {
        presenter = new SmsCodePresenter();
        presenter.attachView(this);
    }

    @Override
    public void bindListeners() {
        sendCodeText.setOnClickListener(clickListener);
        backIcon.setOnClickListener(clickListener);
        closeIcon.setOnClickListener(clickListener);
        areaLayout.setOnClickListener(clickListener);
        termsCheck.setOnCheckedListen(new GSCheckTextView.OnCheckedListen() {
            @Override
            public void checked(int i) {
                // Code 1 logs the checkbox event, and codes 2, 3 and 4 log userterms with option
                // 2, 1 and 3. Any other value logs nothing.
                switch (i) {
                    case 1:
                        trackEvent("checkbox", true, "", "");
                        break;
                    case 2:
                        trackEvent("userterms", true, "", "2");
                        break;
                    case 3:
                        trackEvent("userterms", true, "", "1");
                        break;
                    case 4:
                        trackEvent("userterms", true, "", "3");
                        break;
                }
            }
        });
        // Shows the code of country 0 and needs a non-empty country list.
        updateAreaText();
    }

    public final void updateAreaText() {
        // The label is the prefix string followed by the code: a prefix "+" and code "86" would
        // read "+86".
        String text = getString(ResourceIds.getStringId(context, "gsc_string_add")) +
                CountryManager.getInstance().getCountries().get(0).code;
        areaText.setText(text);
    }


    @Override
    public void onCustomClicks(View v) {
        // Each branch resolves the id by name again and compares it with the clicked view's id.
        if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_phone_reg_code")) {
            // Sends the fixed type "login", the raw text of the field and the selected country
            // code. The terms state is passed on for the presenter to handle.
            presenter.sendSmsCode("login", phoneEdit.getText().toString(), CountryManager.getInstance().getCountries().get(seletedIndex).code, termsCheck.isChecked());
        } else if (v.getId() == ResourceIds.getViewId(context, "iv_gs_title_back")) {
            onBackPressed();
        } else if (v.getId() == ResourceIds.getViewId(context, "iv_gs_title_close")) {
            trackEvent("close", true, "", "");
            close();
        } else if (v.getId() == ResourceIds.getViewId(context, "rl_gsc_area_reg")) {
            // The chosen position becomes seletedIndex, so later sends and the navigation after a
            // successful send use that country.
            PopupSelector.getInstance().createAreaPopup(context, CountryManager.getInstance().getCountries(),
                    PopupSelector.popupWidth, 250)
                    .showPopup(context, areaLayout, -17, -58,
                            ResourceIds.getStyleId(context, "gsc_pop_anim"))
                    .setPositionListener(new PopupSelector.OnPositionClickListener() {
                        @Override
                        public void onPositionClick(int i) {
                            seletedIndex = i;
                            String text = getString(ResourceIds.getStringId(context, "gsc_string_add")) +
                                    CountryManager.getInstance().getCountries().get(i).code;
                            areaText.setText(text);
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // The return event is logged after super.onBackPressed, and the back icon click also goes
        // through this method.
        super.onBackPressed();

        trackEvent("return", true, "", "");
    }

    @Override
    public void onSendCodeSuccess(SmsResModel model) {
        // Reports result "1" with the server's code and message.
        reportResult("reg_sms", "phone_login", "1", null, model.code, model.message);
        // 跳转到注册界面
        ToastUtils.showToast(getString(ResourceIds.getStringId(context, "gsc_string_sms_tip")));
        // Passes the number read again from the field, the selected country code and captcha_key
        // from the response to RegSmsCodeActivity.
        Router.getInstance()
                .build("/gsc_phone_reg_library/RegSmsCodeActivity")
                .withString("mobile", phoneEdit.getText().toString())
                .withString("country_code", CountryManager.getInstance().getCountries().get(seletedIndex).code)
                .withString("captcha_key", model.captcha_key)
                .navigation(this);
    }

    @Override
    public void onRegisterSuccess(UserInfoModel userInfoModel) {
        // 暂不处理
    }

    @Override
    public void onSendCodeFailure(SmsResModel model) {
        // Failure reports result "0" and shows custom_message, whereas success reports message.
        reportResult("reg_sms", "phone_login", "0", null, model.code, model.custom_message);
        ToastUtils.showToast(model.custom_message);
    }

    @Override
    public void onRegisterFailure(UserInfoModel model) {
        // 暂不处理
    }

    /**
     * Builds the extra map from page_id: "register_result" stores type under "result", "userterms"
     * stores option under "type", and other ids send an empty map. Every event goes to module
     * gsc_phone_reg_library on page register.
     */
    public final void trackEvent(String page_id, boolean isclick, String type, String option) {
        HashMap<String, String> trackMap = new HashMap<>();
        if (TextUtils.equals(page_id, "register_result")) {
            trackMap.put("result", type);
        }
        if (TextUtils.equals(page_id, "userterms")) {
            trackMap.put("type", option);
        }
        track("gsc_phone_reg_library", "register", page_id, isclick, trackMap);
    }
}
