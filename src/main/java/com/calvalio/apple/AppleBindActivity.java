/*
 * Screen where the user enters a phone number, picks an area code and requests an SMS code.
 * initView finds the views by resource name, and initData attaches them to the shared
 * clickListener, which leads into onCustomClicks. countryIndex is state shared by three places:
 * the area popup sets it, and both the send request and the navigation in onSmsSent read it. On
 * success the number, country code, captcha key and userInfo go to the SMS code screen. On failure
 * the user stays here and sees the server's custom message.
 */
package com.calvalio.apple;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.facade.annotation.Autowired;
import com.base.router.facade.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.apple.model.SmsResModel;
import com.calvalio.apple.mvp.AppleBindPresenter;
import com.calvalio.apple.mvp.AppleBindView;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.area.CountryManager;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.PopupSelector;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.base.widget.GSCheckTextView;

/**
 * 绑定手机号页面
 */
@Route(path = "/gsc_apple_library/AppleBindActivity")
public class AppleBindActivity extends BaseActivity<AppleBindPresenter> implements AppleBindView {
    /**
     * 输入的电话号
     */
    public EditText phoneInput;
    /**
     * 按区域弹框
     */
    public RelativeLayout areaLayout;
    /**
     * 显示选中的区域
     */
    public TextView areaText;
    /**
     * 获取验证码按钮
     */
    public TextView codeButton;
    /**
     * 按条款的checkbox
     */
    public GSCheckTextView termsCheck;

    /**
     * 选中的国家下标
     */
    public int countryIndex = 0;

    /**
     * 返回键
     */
    public ImageView backButton;
    /**
     *  关闭
     */
    public ImageView closeButton;


    /**
     * logo图片
     */
    public ImageView logoImage;

    /**
     * 改变后的logo标题栏
     */
    public LinearLayout smallLogoLayout;
    /**
     * 改变后的标题
     */
    public TextView smallTitleText;

    /**
     * 用户信息，活动间传递使用
     */
    @Autowired
    public UserInfoModel userInfo;

    @Override
    public int getContentLayoutId() {
        // The layout is resolved by name through ResourceIds at runtime rather than through a
        // compiled resource constant.
        return ResourceIds.getLayoutId(context, "gsc_activity_apple_bind");
    }

    @Override
    public void initView() {
        // findViewById returns null when the layout has no matching id, so a renamed id would
        // leave a null field and the first call on it in initTitleBar or initData would throw.
        phoneInput = (EditText) findViewById(ResourceIds.getViewId(context, "et_gsc_apple_phone"));
        areaLayout = (RelativeLayout) findViewById(ResourceIds.getViewId(context, "rl_gsc_apple_area"));
        areaText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_apple_area"));
        codeButton = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_apple_code"));
        termsCheck = (GSCheckTextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_apple_terms"));
        backButton = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeButton = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
        //标题栏logo相关
        logoImage = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = (LinearLayout) findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        smallTitleText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void onBackPressed() {
        // This only delegates to the default back handling, and onCustomClicks sends the title
        // back button here too, so both backs behave alike.
        super.onBackPressed();
    }

    @Override
    public void initTitleBar() {
        // Swaps the large logo for the small title bar and labels it with the phone-binding
        // string.
        logoImage.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        smallTitleText.setText(ResourceIds.getStringId(context, "gsc_string_apple_phone"));
    }

    @Override
    public void initData() {
        // All four views share one listener, and onCustomClicks tells them apart by comparing ids
        // resolved by name.
        areaLayout.setOnClickListener(clickListener);
        codeButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        // Label entry 0 matches the initial countryIndex of 0, so the shown code and the code sent
        // agree until the user picks another area.
        showDefaultArea();
    }

    @Override
    public void initPresenter() {
        // Attaching this activity as the view lets the presenter answer through the AppleBindView
        // callbacks below.
        this.presenter = new AppleBindPresenter();
        this.presenter.setView(this);
    }

    @Override
    public void onCustomClicks(View v) {
        // Each branch compares the clicked id with an id looked up by name. The code button passes
        // the raw phone text, the selected country code and the terms checkbox state to the
        // presenter with type "login", and does not check them here.
        if (v.getId() == ResourceIds.getViewId(context,"rl_gsc_apple_area")) { //选择地区弹框
            PopupSelector.getInstance().createAreaPopup(context, CountryManager.getInstance().getCountryList(),311, 204)
                    .showPopup(context, areaLayout, -17, -58, ResourceIds.getStyleId(context,"gsc_pop_anim"))
                    .setPositionListener(new PopupSelector.OnPositionClickListener() {

                        @Override
                        public void onPositionClick(int index) {
                            // For example, picking index 3 stores 3 and shows the "gsc_string_add"
                            // string followed by the code of list entry 3; the send request and
                            // onSmsSent then read entry 3 as well.
                            countryIndex = index;
                            String areaTextContent = getString(ResourceIds.getStringId(context, "gsc_string_add"))
                                    + CountryManager.getInstance().getCountryList().get(index).code;
                            areaText.setText(areaTextContent);
                        }

                    });
        } else if (v.getId() == ResourceIds.getViewId(context,"tv_gsc_apple_code")) {//获取验证码
            //发送验证码
            presenter.sendSmsCode("login", phoneInput.getText().toString(),
                    CountryManager.getInstance().getCountryList().get(countryIndex).code,
                    termsCheck.isChecked());
        } else if (v.getId() == ResourceIds.getViewId(context,"iv_gs_title_close")) {//关闭页面
            // closePage comes from the base activity.
            closePage();
        } else if (v.getId() == ResourceIds.getViewId(context,"iv_gs_title_back")) { //返回上一页面
            // The title back button goes through the same path as the hardware back key.
            onBackPressed();
        }
    }

    /**
     * 显示默认的选中地区
     */
    public final void showDefaultArea() {
        // Uses the first country in the list, so an empty country list would throw
        // IndexOutOfBoundsException here.
        String areaTextContent = getString(ResourceIds.getStringId(context, "gsc_string_add"))
                + CountryManager.getInstance().getCountryList().get(0).code;
        areaText.setText(areaTextContent);
    }

    /**
     * Left empty; this screen acts only on SMS results.
     */
    @Override
    public void onUserInfoSuccess(UserInfoModel userInfo) {

    }

    @Override
    public void onUserInfoFailed(UserInfoModel userInfo) {

    }

    @Override
    public void onSmsSent(SmsResModel smsResModel) {
        // Reports status "1" with the server code and message before the toast and the navigation.
        reportResult("sms", "apple_bind", "1", null, smsResModel.code, smsResModel.message);
        ToastUtils.showToast(getString(ResourceIds.getStringId(context, "gsc_string_sms_tip")));
        // The userInfo received under "model" is passed on under the same key, together with the
        // typed phone number, the country code at countryIndex and the captcha_key from the
        // response.
        Router.getInstance().build("/gsc_apple_library/AppleSMSCodeActivity")
                .withString("mobile", phoneInput.getText().toString()) //手机号
                .withString("country_code",
                        CountryManager.getInstance().getCountryList().get(countryIndex).code)
                .withString("captcha_key", smsResModel.captcha_key)
                .withParcelable("model", userInfo)
                .navigation(this);
    }

    @Override
    public void onSmsFailed(SmsResModel smsResModel) {
        // The failure path reports and shows custom_message instead of message, then leaves the
        // user on this screen to retry.
        reportResult("sms", "apple_bind", "0", null, smsResModel.code, smsResModel.custom_message);
        ToastUtils.showToast(smsResModel.custom_message);
    }
}
