/*
 * Screen for signing in again with a phone number and an SMS code. findViews, bindListeners and
 * initPresenter wire the views to an AgainLoginSmsPresenter, and each click sends either a code
 * request or a login request with the chosen country code. The presenter answers through the onSms
 * and onLogin callbacks, which report analytics events. On success or certain failure codes, the
 * returned user is stored through userInfoService and routeService.notifyFinish is called. A
 * 60-second timer blocks the get-code button after each code is sent.
 */
package com.calvalio.login_failure;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.area.CountryManager;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.PopupSelector;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.phone_login.model.SmsResModel;
import com.calvalio.login_failure.mvp.AgainLoginSmsPresenter;
import com.calvalio.login_failure.mvp.AgainLoginSmsView;

import java.util.HashMap;

/**
 * @description 重新登陆 验证码界面
 */
public class AgainLoginSmsCodeActivity extends BaseActivity<AgainLoginSmsPresenter> implements AgainLoginSmsView {


    public EditText phoneInput;
    public RelativeLayout areaLayout;
    public TextView areaText;
    public EditText smsCodeInput;
    public TextView getCodeButton;
    public TextView submitButton;
    public ImageView backImage;
    public ImageView closeImage;
    public ImageView logoImage;
    public TextView changePhoneText;
    public LinearLayout smallTitleLayout;
    public TextView smallTitleText;

    /**
     * Set by the router injector from the intent's "model" extra, as are the two services below.
     */
    public UserInfoModel userInfo; //原用户信息模型
    public RouteProcessService routeService;
    public UserInfoService userInfoService;

    /**
     * Index into CountryManager's country list. Its start value 0 matches the code shown by
     * showDefaultArea, and the area popup changes it. The list must not be empty, or
     * get(areaIndex) throws.
     */
    public int areaIndex = 0;
    /**
     * Stays null until a code request succeeds, so a login before that sends an empty captcha key.
     */
    public SmsResModel smsResModel; //短信验证码返回模型


    @Override
    public int getLayoutId() {
        return ResourceIds.getLayoutId(context, "gsc_activity_again_login_sms");
    }

    @Override
    public void showSmallTitle() {
        // Swaps the large logo for the small title layout that shows the re-login text.
        logoImage.setVisibility(View.GONE);
        smallTitleLayout.setVisibility(View.VISIBLE);
        smallTitleText.setText(ResourceIds.getStringId(context, "gsc_string_login_re"));
    }

    @Override
    public void findViews() {
        // Ids are resolved by resource name at run time. This must have run before bindListeners
        // or showSmallTitle, because both use these fields.
        changePhoneText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_phone_sms_change_re"));
        phoneInput = (EditText) findViewById(ResourceIds.getViewId(context, "et_gsc_again_phone_re"));
        areaLayout = (RelativeLayout) findViewById(ResourceIds.getViewId(context, "rl_gsc_again_area"));
        areaText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_again_area"));
        smsCodeInput = (EditText) findViewById(ResourceIds.getViewId(context, "et_gsc_phone_sms_code_re"));
        getCodeButton = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_sms_get_phone_code_re"));
        submitButton = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_phone_sms_submit_re"));

        backImage = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeImage = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
        logoImage = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        smallTitleLayout = (LinearLayout) findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        smallTitleText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gs_title_logo_small"));
    }


    @Override
    public void bindListeners() {
        getCodeButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        backImage.setOnClickListener(clickListener);
        closeImage.setOnClickListener(clickListener);
        areaLayout.setOnClickListener(clickListener);
        changePhoneText.setOnClickListener(clickListener);

        // Sets the area text for list entry 0, so the text matches the starting areaIndex.
        showDefaultArea();
    }


    @Override
    public void initPresenter() {
        presenter = new AgainLoginSmsPresenter();
        presenter.attachView(this);
    }


    @Override
    public void onCustomClicks(View v) {
        // Each branch looks up a view id by name and compares it with the clicked view's id.
        if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_phone_sms_submit_re")) {
            //登陆
            presenter.loginBySms(
                    phoneInput.getText().toString(),
                    CountryManager.getInstance().getCountryList().get(areaIndex).code,
                    smsResModel != null ? smsResModel.captcha_key : "",
                    smsCodeInput.getText().toString().trim()
            );

        } else if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_sms_get_phone_code_re")) {
            //获取验证码
            presenter.requestSmsCode("login", phoneInput.getText().toString(), CountryManager.getInstance().getCountryList().get(areaIndex).code, true);
        } else if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_phone_sms_change_re")) {
            //点击修改 -> 退出页面
            finish();
        } else if (v.getId() == ResourceIds.getViewId(context, "iv_gs_title_back")) {
            // Back and "change phone" both just finish this screen.
            finish();
        } else if (v.getId() == ResourceIds.getViewId(context, "iv_gs_title_close")) {
            // Close goes through the base class's closePage, not finish.
            closePage();
        } else if (v.getId() == ResourceIds.getViewId(context, "rl_gsc_again_area")) {
            //区号
            PopupSelector.getInstance()
                    .createAreaPopup(context, CountryManager.getInstance().getCountryList(), 311, 250)
                    .showPopup(context, areaLayout, -17, -58, ResourceIds.getStyleId(context, "gsc_pop_anim"))
                    .setPositionListener(new PopupSelector.OnPositionClickListener() {
                        @Override
                        public void onPositionClick(int position) {
                            // Stores the picked index so later requests use that entry's code. For
                            // example, picking position 2 shows the "add" string followed by entry
                            // 2's code.
                            areaIndex = position;
                            String showStr = getString(ResourceIds.getStringId(context, "gsc_string_add")) + CountryManager.getInstance().getCountryList().get(position).code;
                            areaText.setText(showStr);
                        }
                    });
        }
    }


    /**
     * 显示默认区号
     */
    public final void showDefaultArea() {
        String showStr = getString(ResourceIds.getStringId(context, "gsc_string_add")) + CountryManager.getInstance().getCountryList().get(0).code;
        areaText.setText(showStr);
    }


    //验证码获取成功
    @Override
    public void onSmsSuccess(SmsResModel model) {
        // Reports success with the response's message. The failure path reports custom_message
        // instead.
        reportLoginEvent("again_sms", "phone_login", "1", null, model.code, model.message);
        //成功 弹出提示
        ToastUtils.showToast(getString(ResourceIds.getStringId(context, "gsc_string_sms_tip")));
        // Keeps the response so the next login sends its captcha_key.
        smsResModel = model;
        // The countdown locks the get-code button until it finishes.
        countDownTimer.start();
    }

    //验证码获取失败
    @Override
    public void onSmsFailure(SmsResModel model) {
        // smsResModel is left as it was, so a key from an earlier success is still sent.
        reportLoginEvent("again_sms", "phone_login", "0", null, model.code, model.custom_message);
        //失败 弹出提示
        ToastUtils.showToast(model.custom_message);
    }


    //验证码登陆成功 -> 修改 userInfo + 通知结束
    @Override
    public void onLoginSuccess(UserInfoModel userInfoModel) {
        // Result "1" is reported before handleLoginSuccess, and both happen before the new user
        // info is stored and the route service is told to finish.
        reportReloginEvent("relogin_result", false, "1");
        reportLoginEvent("again_login", "phone_login", "1", userInfoModel, userInfoModel.code, userInfoModel.message);
        handleLoginSuccess();

        userInfoService.setUserInfo(userInfoModel);
        routeService.notifyFinish();
    }


    //验证码登陆失败
    @Override
    public void onLoginFailure(UserInfoModel userInfoModel) {
        // Result "2" is reported for every failure, including the codes below that end the flow
        // the way a success does.
        reportReloginEvent("relogin_result", false, "2");
        reportLoginEvent("again_login", "phone_login", "0", userInfoModel, userInfoModel.code, userInfoModel.custom_message);

        //500001、500031、500051 -> 修改 userInfo + 通知结束, 其余弹出提示

        if (TextUtils.equals(String.valueOf(500001), userInfoModel.code)) {
            userInfoService.setUserInfo(userInfoModel);
            routeService.notifyFinish();
        } else if (TextUtils.equals(String.valueOf(500031), userInfoModel.code)) {
            userInfoService.setUserInfo(userInfoModel);
            routeService.notifyFinish();
        } else if (TextUtils.equals(String.valueOf(500051), userInfoModel.code) && !TextUtils.isEmpty(userInfoModel.message)) {
            userInfoService.setUserInfo(userInfoModel);
            routeService.notifyFinish();
        } else {
            ToastUtils.showToast(userInfoModel.custom_message);
        }
    }


    //上报重新登录事件
    public final void reportReloginEvent(String eventKey, boolean click, String failCode) {
        HashMap<String, String> params = new HashMap<>();
        // Only "relogin_result" adds type "2" and the result code. Any other key reports an empty
        // map.
        if (TextUtils.equals(eventKey, "relogin_result")) {
            params.put("type", "2");
            params.put("result", failCode);
        }
        reportEvent("gsc_login_failure_library", "relogin", eventKey, click, params);
    }


    public CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            // Integer division gives whole seconds, so 59400 ms left shows "59s".
            String showStr = l / 1000 + "s";
            getCodeButton.setText(showStr);
            getCodeButton.setClickable(false);
        }

        @Override
        public void onFinish() {
            // Makes the button clickable again and restores its get-code label.
            getCodeButton.setClickable(true);
            getCodeButton.setText(getString(ResourceIds.getStringId(context, "gsc_string_get_code")));
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops timer callbacks from touching views after the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
