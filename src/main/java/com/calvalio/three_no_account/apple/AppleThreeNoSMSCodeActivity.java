/*
 * Screen that binds the phone number in countryCode and mobile to the account in userInfo after
 * the user types the SMS code. initListeners calls showPhoneTip, which reads phoneText and
 * getCodeText, so initViews must run before initListeners. All clicks go to onCustomClicks, which
 * sends either a bind request or a new code request to ThreeNoAccountPresenter. The presenter
 * answers through the four ThreeNoAccountView callbacks. captchaKey is shared state: it starts as
 * the injected value, each successful send replaces it, and every bind request sends its current
 * value. A successful bind routes to the success screen with the mobile number and the returned
 * model.
 */
package com.calvalio.three_no_account.apple;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.three_no_account.model.SmsResModel;
import com.calvalio.three_no_account.mvp.ThreeNoAccountPresenter;
import com.calvalio.three_no_account.mvp.ThreeNoAccountView;

public class AppleThreeNoSMSCodeActivity extends BaseActivity<ThreeNoAccountPresenter> implements ThreeNoAccountView {

    public TextView phoneText;
    public EditText codeEdit;
    public TextView getCodeText;
    public TextView submitText;
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView logoView;
    public LinearLayout smallLogoLayout;
    public TextView smallLogoText;

    public String mobile;

    public String countryCode;

    /**
     * Starts from the "captcha_key" extra. onSmsSent overwrites it, so a bind always uses the key
     * from the latest successful send.
     */
    public String captchaKey;

    /**
     * From the "model" extra. Its access_key and uid identify the account in bindPhone, and
     * onBindFailed reports it.
     */
    public UserInfoModel userInfo;

    @Override
    public int getLayoutId() {
        return ResourceIds.getLayoutId(context, "gsc_activity_apple_sms_no_three");
    }

    @Override
    public void initViews() {
        phoneText = findViewById(ResourceIds.getViewId(context,"tv_gsc_apple_sms_phone"));
        codeEdit = findViewById(ResourceIds.getViewId(context,"et_gsc_apple_sms_code"));
        getCodeText = findViewById(ResourceIds.getViewId(context,"tv_gsc_apple_sms_get_code"));
        submitText = findViewById(ResourceIds.getViewId(context,"tv_gsc_apple_bind_submit"));
        backButton = findViewById(ResourceIds.getViewId(context,"iv_gs_title_back"));
        closeButton = findViewById(ResourceIds.getViewId(context,"iv_gs_title_close"));
        logoView = findViewById(ResourceIds.getViewId(context,"iv_gs_title_logo"));
        smallLogoLayout = findViewById(ResourceIds.getViewId(context,"ll_gs_title_logo_small"));
        smallLogoText = findViewById(ResourceIds.getViewId(context,"tv_gs_title_logo_small"));
    }

    @Override
    public void initPresenter() {
        presenter = new ThreeNoAccountPresenter();
        presenter.attachView(this);
    }

    @Override
    public void initListeners() {
        getCodeText.setOnClickListener(clickListener);
        submitText.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        showPhoneTip();
    }

    /**
     * Builds the tip by appending countryCode, a space and mobile to the resource text. For
     * example, countryCode "1" and mobile "5550100" give tip + "1 5550100". It also starts the
     * countdown, so the get-code button is locked for the first 60 seconds after the screen opens.
     */
    public final void showPhoneTip(){
        String phoneTip = getString(ResourceIds.getStringId(context, "gsc_string_sms_phone_tip"))
                +countryCode
                +" "
                +mobile;
        phoneText.setText(phoneTip);
        countDownTimer.start();
    }

    @Override
    public void initTitle() {
        logoView.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        smallLogoText.setText(ResourceIds.getStringId(context, "gsc_string_apple_phone"));
    }

    @Override
    public void onCustomClicks(View view) {
        // View ids come from name lookups at click time rather than constants, so an if/else chain
        // compares them instead of a switch.
        if(view.getId() == ResourceIds.getViewId(context,"tv_gsc_apple_bind_submit")){
            // The typed code is trimmed before it is sent.
            presenter.bindPhone(userInfo.access_key,userInfo.uid,mobile,countryCode,captchaKey,codeEdit.getText().toString().trim());
        }else if(view.getId() == ResourceIds.getViewId(context,"tv_gsc_apple_sms_get_code")){
            presenter.sendSmsCode("bind_tel",mobile,countryCode);
        }else if(view.getId() == ResourceIds.getViewId(context,"iv_gs_title_back")){
            // Back finishes only this activity. Close delegates to closePage.
            finish();
        }else if(view.getId() == ResourceIds.getViewId(context,"iv_gs_title_close")){
            closePage();
        }
    }

    // Locks the "get code" button for 60 seconds, showing the remaining seconds.
    public CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            // l is the remaining milliseconds, and integer division truncates it, so 59500 shows
            // "59s".
            String t = l/1000+"s";
            getCodeText.setText(t);
            getCodeText.setClickable(false);
        }
        @Override
        public void onFinish() {
            getCodeText.setClickable(true);
            getCodeText.setText(getString(ResourceIds.getStringId(context, "gsc_string_get_code")));
        }
    };

    @Override
    public void onSmsSent(SmsResModel response) {
        // The third argument is "1" on success and "0" on failure. Success reports message, while
        // failure reports custom_message.
        reportEvent("sms","phone_bind","1",null,response.code,response.message);
        ToastUtils.showToast(getString(ResourceIds.getStringId(context, "gsc_string_sms_tip")));
        captchaKey = response.captcha_key;
        // Restarts the 60-second lock after a new code has been sent.
        countDownTimer.start();
    }

    @Override
    public void onSmsFailed(SmsResModel response) {
        // custom_message is used both for the event and for the toast shown to the user.
        reportEvent("sms","phone_bind","0",null,response.code,response.custom_message);
        ToastUtils.showToast(response.custom_message);
    }

    @Override
    public void onBindSuccess(UserInfoModel response) {
        // Success reports the returned model. Failure reports the existing userInfo instead.
        reportEvent("bind","phone_bind","1",response,response.code,response.message);
        // The success screen's injector reads these as the "mobile" and "model" extras. This
        // activity is not finished here.
        Router.getInstance().build("/gsc_three_no_account_library/AppleThreeNoSuccessActivity")
                .withString("mobile",mobile)
                .withParcelable("model",response)
                .navigation(this);
    }

    @Override
    public void onBindFailed(UserInfoModel response) {
        reportEvent("bind","phone_bind","0",userInfo,response.code,response.custom_message);
        ToastUtils.showToast(response.custom_message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from touching views after the activity is destroyed.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }

}
