/*
 * Lets a guest account start an upgrade by phone: it shows the account name, lets the user pick a
 * country code, and asks the presenter for an SMS code. On success it routes to the bind screen,
 * passing the phone, country code, captcha key, origin key, user and order. fromKey decides which
 * of the back, close, skip ("pass") and switch ("other") controls are shown. countryIndex is
 * shared by the area popup, the SMS request and the success handler, so all three use the same
 * country. Skip and switch close the page and tell routeService the flow finished or was
 * cancelled.
 */
package com.calvalio.tourist;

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
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.utils.PopupSelector;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.base.widget.GSCheckTextView;
import com.calvalio.tourist.model.SmsResModel;
import com.calvalio.tourist.mvp.TouristPresenter;
import com.calvalio.tourist.mvp.TouristView;

import java.util.HashMap;

public class TouristAccountUpgradeActivity extends BaseActivity<TouristPresenter> implements TouristView {
    public UserInfoModel userInfo;
    public OrderReqModel orderModel;
    public String fromKey;

    public TextView passText;
    public TextView accountText;
    public EditText phoneInput;
    public RelativeLayout areaLayout;
    public TextView areaText;
    public TextView codeText;
    public GSCheckTextView termsCheck;
    public TextView otherText;
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView logoImage;
    public LinearLayout smallLogoLayout;
    public TextView smallTitleText;
    public TextView accountTipText;
    /**
     * Index into CountryManager's country list. It starts at 0 to match the code updateAccountInfo
     * shows first, and only the area popup changes it.
     */
    public int countryIndex = 0;
    public RouteProcessService routeService;

    @Override
    public int getLayoutId() {
        return ResourceIds.getLayoutId(context, "gsc_activity_account_upgrade");
    }

    /**
     * Sets a base state first: large logo hidden, small title shown, and both title buttons
     * invisible. Then at most one origin layout applies. From "key_from_anti" only back shows;
     * from "key_from_pay" only close shows, with the pay tip text; from "key_from_login" only the
     * switch text shows, centred. A null or unknown fromKey keeps the base state.
     */
    @Override
    public void updateViewsByFrom() {
        logoImage.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        smallTitleText.setText(ResourceIds.getStringId(context, "gsc_string_account_upgrade"));

        if (TextUtils.equals(fromKey, "key_from_anti")) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(clickListener);
            otherText.setVisibility(View.INVISIBLE);
            otherText.setOnClickListener(null);
            passText.setVisibility(View.INVISIBLE);
            passText.setOnClickListener(null);
        }

        if (TextUtils.equals(fromKey, "key_from_pay")) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(clickListener);
            otherText.setVisibility(View.INVISIBLE);
            otherText.setOnClickListener(null);
            passText.setVisibility(View.INVISIBLE);
            passText.setOnClickListener(null);
            accountTipText.setText(getString(ResourceIds.getStringId(context, "gsc_string_upgrade_tip_pay")));
        }

        if (TextUtils.equals(fromKey, "key_from_login")) {
            closeButton.setVisibility(View.INVISIBLE);
            closeButton.setOnClickListener(null);
            backButton.setVisibility(View.INVISIBLE);
            backButton.setOnClickListener(null);
            otherText.setVisibility(View.VISIBLE);
            otherText.setOnClickListener(clickListener);
            passText.setVisibility(View.GONE);
            passText.setOnClickListener(null);
            // New params built from the current ones carry over width and height but none of the
            // old rules, then the text is centred horizontally.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(otherText.getLayoutParams());
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            otherText.setLayoutParams(lp);
        }
    }

    @Override
    public void initViews() {
        // Every view is found by resource name at runtime through ResourceIds, so a renamed layout
        // id shows up here as a null field.
        passText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_upgrade_pass"));
        accountText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_upgrade_account"));
        phoneInput = (EditText) findViewById(ResourceIds.getViewId(context, "et_gsc_upgrade_phone"));
        areaLayout = (RelativeLayout) findViewById(ResourceIds.getViewId(context, "rl_gsc_upgrade_area"));
        areaText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_upgrade_area"));
        codeText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_upgrade_code"));
        termsCheck = (GSCheckTextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_upgrade_terms"));
        otherText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_upgrade_other"));
        backButton = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeButton = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
        logoImage = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = (LinearLayout) findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        smallTitleText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gs_title_logo_small"));
        accountTipText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_upgrade_account_tip"));
    }

    @Override
    public void initPresenter() {
        presenter = new TouristPresenter();
        presenter.attachView(this);
    }

    @Override
    public void initListeners() {
        // The name is not "guest_upgrade_result", so the event goes out with an empty data map.
        reportGuestEvent("guest_upgrade", false, "");

        passText.setOnClickListener(clickListener);
        areaLayout.setOnClickListener(clickListener);
        codeText.setOnClickListener(clickListener);
        otherText.setOnClickListener(clickListener);

        // Writes into accountText and areaText, so views must already be bound by initViews.
        updateAccountInfo();
    }

    /**
     * Only the anti origin closes the screen on back. For any other origin the key does nothing
     * and super is never called, so the user has to leave through the screen's own controls.
     */
    @Override
    public void onBackPressed() {
        if (TextUtils.equals(fromKey, "key_from_anti")) {
            finish();
        }
    }

    @Override
    public void onCustomClicks(View v) {
        // Dispatches by comparing the clicked id with ids resolved by name, one lookup per branch
        // until a match.
        if (v.getId() == ResourceIds.getViewId(context, "rl_gsc_upgrade_area")) {
            PopupSelector.getInstance().createAreaPopup(context, CountryManager.getInstance().getCountryList(), PopupSelector.popupWidth, 200)
                    .showPopup(context, areaLayout, -17, -58, ResourceIds.getStyleId(context, "gsc_pop_anim"))
                    .setPositionListener(new PopupSelector.OnPositionClickListener() {
                        @Override
                        public void onPositionClick(int position) {
                            // Stores the chosen index so the SMS request and the bind navigation
                            // use the same country. The label is the "gsc_string_add" text
                            // followed by that country's code.
                            countryIndex = position;
                            String displayText = getString(ResourceIds.getStringId(context, "gsc_string_add"))
                                    + CountryManager.getInstance().getCountryList().get(position).code;
                            areaText.setText(displayText);
                        }
                    });
        } else if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_upgrade_code")) {
            // Sends the raw phone text, the code at countryIndex and the terms check state;
            // nothing is checked here before the call.
            presenter.sendSmsCode("tourist_bind", phoneInput.getText().toString(),
                    CountryManager.getInstance().getCountryList().get(countryIndex).code, termsCheck.isChecked());
        } else if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_upgrade_other")) {
            // Switch: report the event, close the page, report a cancel to routeService, then hand
            // over to phone login.
            reportGuestEvent("switch", true, "");
            finishPage();
            routeService.notifyCancel();
            com.calvalio.base.LoginSession.getInstance().switchLogin("phone");
        } else if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_upgrade_pass")) {
            // Skip: report the event, close the page and report a finished flow rather than a
            // cancel.
            reportGuestEvent("skip", true, "");
            finishPage();
            routeService.notifyFinish();
        } else if (v.getId() == ResourceIds.getViewId(context, "iv_gs_title_close")) {
            closePage();
        } else if (v.getId() == ResourceIds.getViewId(context, "iv_gs_title_back")) {
            // The back icon reuses onBackPressed, so it follows the same origin rule.
            onBackPressed();
        }
    }

    @Override
    public void onUserInfoLoaded(UserInfoModel model) {
        // no-op
    }

    @Override
    public void onUserInfoUpdated(UserInfoModel model) {
        // no-op
    }

    /**
     * When no "model" extra arrived, falls back to the last logged-in user from UserDatabase. The
     * label is the tourist string plus uname, or plus uid when uname is empty. Example: uname ""
     * and uid "1024" shows the tourist text followed by "1024".
     */
    public final void updateAccountInfo() {
        if (userInfo == null) {
            userInfo = UserDatabase.getInstance(context).getLastLoginUser();
        }
        accountText.setText(String.format("%s%s",
                getString(ResourceIds.getStringId(context, "gsc_string_tourist")),
                !TextUtils.isEmpty(userInfo.uname) ? userInfo.uname : userInfo.uid));
        // Shows the first country's code, in step with countryIndex's initial 0.
        String displayText = getString(ResourceIds.getStringId(context, "gsc_string_add"))
                + CountryManager.getInstance().getCountryList().get(0).code;
        areaText.setText(displayText);
    }

    /**
     * Records success as "1" with the server message. It then opens the bind screen, forwarding
     * the typed phone, the selected code, the response's captcha_key, fromKey, user and order so
     * that screen can continue the flow.
     */
    @Override
    public void onSmsCodeSuccess(SmsResModel model) {
        trackResult("sms", "tourist_upgrade", "1", null, model.code, model.message);
        Router.getInstance().build("/gsc_tourist_library/TouristAccountBindActivity")
                .withString("mobile", phoneInput.getText().toString())
                .withString("country_code", CountryManager.getInstance().getCountryList().get(countryIndex).code)
                .withString("captcha_key", model.captcha_key)
                .withString("key_from", fromKey)
                .withParcelable("model", userInfo)
                .withParcelable("order", orderModel)
                .navigation(this);
    }

    @Override
    public void onSmsCodeFailed(SmsResModel model) {
        // Failure is recorded as "0", and custom_message, not message, is used both for tracking
        // and for the toast.
        trackResult("sms", "tourist_upgrade", "0", null, model.code, model.custom_message);
        ToastUtils.showToast(model.custom_message);
    }

    /**
     * Only "guest_upgrade_result" adds a "result" entry; for any other name resultValue is ignored
     * and the map is sent empty. Every event is tagged "gsc_tourist_library" and "guest".
     */
    public final void reportGuestEvent(String eventName, boolean showNext, String resultValue) {
        HashMap<String, String> data = new HashMap<>();
        if (TextUtils.equals(eventName, "guest_upgrade_result")) {
            data.put("result", resultValue);
        }
        trackEvent("gsc_tourist_library", "guest", eventName, showNext, data);
    }
}
