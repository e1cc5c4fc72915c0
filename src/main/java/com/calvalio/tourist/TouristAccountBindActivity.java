/*
 * Runs the SMS-verified step that binds a guest account to a phone number. The router injector
 * fills the launch data: user info, phone, country code, captcha key, order and origin key.
 * initListener shows the number and starts the 60-second resend countdown. Button clicks go to the
 * presenter, which answers through the TouristAccountBindView callbacks. A captcha key from a
 * successful SMS send replaces the injected one and goes into the next bind request. On a
 * successful bind, all activities are closed, the new user info is stored and the success screen
 * opens with matching extras.
 */
package com.calvalio.tourist;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.base.utils.MessageStore;
import com.calvalio.tourist.model.SmsResModel;
import com.calvalio.tourist.mvp.TouristAccountBindPresenter;
import com.calvalio.tourist.mvp.TouristAccountBindView;

import java.util.HashMap;

public class TouristAccountBindActivity extends BaseActivity<TouristAccountBindPresenter> implements TouristAccountBindView {

    public UserInfoModel userInfo;

    public String mobile;

    public String countryCode;

    public String captchaKey;

    public OrderReqModel order;

    public String fromKey;

    public UserInfoService userInfoService;

    //电话号码展示
    public TextView phoneTextView;

    //短信验证码输入框
    public EditText smsCodeEdit;

    //获取验证码按钮
    public TextView getCodeButton;

    //提交验证码按钮
    public TextView submitButton;

    //返回按钮
    public ImageView backButton;
    //标题
    public ImageView closeButton;
    public ImageView logoImage;
    public LinearLayout smallLogoLayout;
    public TextView smallTitleText;

    //定时器
    public CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick shows whole seconds left and keeps the button unclickable. Integer
            // division truncates, so 59,400 ms left shows "59s".
            String total = (millisUntilFinished / 1000) + "s";
            getCodeButton.setText(total);
            getCodeButton.setClickable(false);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is clickable again and its label goes back to
            // the get-code text.
            getCodeButton.setClickable(true);
            getCodeButton.setText(getString(ResourceIds.getStringId(context, "gsc_string_get_code")));
        }
    };

    @Override
    public int getLayoutId() {
        return ResourceIds.getLayoutId(context, "gsc_activity_account_bind");
    }

    @Override
    public void initView() {
        phoneTextView = findViewById(ResourceIds.getViewId(context, "tv_gsc_bind_sms_phone"));
        getCodeButton = findViewById(ResourceIds.getViewId(context, "tv_gsc_bind_sms_get_code"));
        smsCodeEdit = findViewById(ResourceIds.getViewId(context, "et_gsc_bind_sms_code"));
        submitButton = findViewById(ResourceIds.getViewId(context, "tv_gsc_bind_submit"));
        backButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        smallTitleText = findViewById(ResourceIds.getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void initPresenter() {
        // The presenter is given this view so its results come back through the SMS and bind
        // callbacks below.
        presenter = new TouristAccountBindPresenter();
        presenter.attachView(this);
    }

    @Override
    public void initListener() {
        getCodeButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        //刷新短信验证
        showPhoneTip();
    }

    @Override
    public void initTitle() {
        logoImage.setVisibility(View.GONE);
        closeButton.setVisibility(View.INVISIBLE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        smallTitleText.setText(ResourceIds.getStringId(context, "gsc_string_account_bind"));
    }

    @Override
    public void onCustomClicks(View view) {
        if (view.getId() == ResourceIds.getViewId(context, "tv_gsc_bind_submit")) {
            // Sends the trimmed code together with the current captchaKey, which onSendSmsSuccess
            // may have replaced. The last argument is passed as 0.
            presenter.bindAccount(userInfo.access_key, mobile, countryCode, captchaKey, smsCodeEdit.getText().toString().trim(), userInfo, 0);
        } else if (view.getId() == ResourceIds.getViewId(context, "tv_gsc_bind_sms_get_code")) {
            // Requests a new SMS of type "tourist_bind" for the injected phone and country code.
            // The countdown restarts only on a successful send.
            presenter.sendSmsCode("tourist_bind", mobile, countryCode, true);
        } else if (view.getId() == ResourceIds.getViewId(context, "iv_gs_title_back")) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the button after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 显示当前手机号
     */
    public final void showPhoneTip() {
        // Builds the label as tip text + country code + a space + number. For example, the tip
        // followed by "86" and the number gives "<tip>86 <number>".
        String phone = getString(ResourceIds.getStringId(context, "gsc_string_sms_phone_tip")) + countryCode + " " + mobile;
        phoneTextView.setText(phone);
        // Starting the timer here locks the resend button for 60 s as soon as the screen opens,
        // before any send is made from this screen.
        countDownTimer.start();
    }

    @Override
    public void onSendSmsFailed(SmsResModel model) {
        // A failed send reports result "0" with the server code and custom message, and shows that
        // same message as a toast.
        reportResult("sms", "tourist_upgrade", "0", null, model.code, model.custom_message);
        ToastUtils.showToast(model.custom_message);
    }

    @Override
    public void onSendSmsSuccess(SmsResModel model) {
        reportResult("sms", "tourist_upgrade", "1", null, model.code, model.message);
        ToastUtils.showToast(getString(ResourceIds.getStringId(context, "gsc_string_sms_tip")));
        // Keeps this send's key so the next bind request uses it instead of the injected one.
        captchaKey = model.captcha_key;
        countDownTimer.start();
    }

    @Override
    public void onBindSuccess(UserInfoModel model) {
        // On success, agreement messages are cleared and the result is tracked as "1" before it is
        // reported.
        MessageStore.clearAgreementMessage(context);
        trackUpgradeResult("guest_upgrade_result", false, "1");
        reportResult("upgrade", "tourist_upgrade", "1", model, model.code, model.message);
        // finishAll runs first, then the user info is stored, then the success screen starts. The
        // extra keys written here match the ones the success screen's injector reads.
        finishAll();
        userInfoService.setUserInfo(model);
        Router.getInstance().build("/gsc_tourist_library/TouristAccountBindSuccessActivity")
                .withString("key_from", fromKey)
                .withParcelable("model", model)
                .withString("mobile", mobile)
                .withParcelable("order", order)
                .navigation(TouristAccountBindActivity.this);
    }

    @Override
    public void onBindFailed(UserInfoModel model) {
        trackUpgradeResult("guest_upgrade_result", false, "2");
        // A failed bind tracks "2" and reports the injected userInfo rather than the returned
        // model. The code and message still come from the returned model.
        reportResult("upgrade", "tourist_upgrade", "0", userInfo, model.code, model.custom_message);
        ToastUtils.showToast(model.custom_message);

    }

    /**
     * 统计
     */
    public final void trackUpgradeResult(String event_code, boolean manual, String result_value) {
        HashMap<String, String> ext = new HashMap<>();
        // Only the upgrade-result event carries a "result" entry. Any other event code is tracked
        // with an empty map.
        if (TextUtils.equals(event_code, "guest_upgrade_result")) {
            ext.put("result", result_value);
        }
        trackEvent("gsc_tourist_library", "guest", event_code, manual, ext);
    }
}
