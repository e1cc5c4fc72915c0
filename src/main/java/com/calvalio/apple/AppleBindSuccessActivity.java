/*
 * Confirmation screen shown after a phone is bound. It shows the number inside a two-part message,
 * hides the title back and close buttons, and ignores the back key. Its one button runs auto-login
 * through commonService with the userInfo passed in. On onSuccess or onResult it closes all
 * activities, stores the returned user and notifies the route-process service. Its fields and
 * three services are filled by the matching injector rather than by this class.
 */
package com.calvalio.apple;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.router.facade.annotation.Autowired;
import com.base.router.facade.annotation.Route;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.interfaces.LoginCallback;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceIds;

/**
 * 绑定成功页面
 */
@Route(path = "/gsc_apple_library/AppleBindSuccessActivity")
public class AppleBindSuccessActivity extends BaseActivity {

    /**
     * 显示手机号的documentbox
     */
    public TextView tipText;
    /**
     * 知道按钮
     */
    public TextView knownButton;

    /**
     * logo图片
     */
    public ImageView logoImage;
    /**
     * 返回键
     */
    public ImageView backButton;
    /**
     *  关闭
     */
    public ImageView closeButton;
    /**
     * 修改后的标题栏
     */
    public LinearLayout smallLogoLayout;
    /**
     * 修改后的标题
     */
    public TextView smallTitleText;

    /**
     * 上级传入的手机号
     */
    @Autowired
    public String mobile;

    /**
     * 用户信息，活动间传递使用
     */
    @Autowired
    public UserInfoModel userInfo;

    /**
     * Set by the injector from router paths; onCustomClicks uses all three.
     */
    public ICommonService commonService;
    public UserInfoService userInfoService;
    public RouteProcessService routeProcessService;

    /**
     * 禁止使用返回键
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public int getContentLayoutId() {
        // The layout is resolved by name at runtime.
        return ResourceIds.getLayoutId(context, "gsc_activity_apple_bind_success");
    }

    @Override
    public void initView() {
        // Views are looked up by resource name; a missing id leaves the field null for
        // initTitleBar and initData.
        tipText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_apple_tip_success"));
        knownButton = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gs_apple_bind_success_known"));

        //标题栏logo相关
        backButton  = (ImageView)findViewById(ResourceIds.getViewId(context,"iv_gs_title_back"));
        closeButton = (ImageView)findViewById(ResourceIds.getViewId(context,"iv_gs_title_close"));
        logoImage = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = (LinearLayout) findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        smallTitleText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void initTitleBar() {
        // Uses the same small-title swap as the binding screen.
        logoImage.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);

        //隐藏保留位置的控件
        backButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        smallTitleText.setText(ResourceIds.getStringId(context, "gsc_string_apple_phone"));
    }

    @Override
    public void initData() {
        // Only the known button gets the shared listener, because the title buttons are hidden.
        knownButton.setOnClickListener(clickListener);
        showTip();
    }

    @Override
    public void onCustomClicks(View v) {
        if(v.getId() == ResourceIds.getViewId(context,"tv_gs_apple_bind_success_known")){
            // The loading indicator stays up until the callback's onComplete hides it.
            showLoading();
            // onSuccess and onResult run the same three steps: close all activities, store the
            // user, then notify that the flow is finished.
            commonService.doAutoLogin(userInfo, context, new LoginCallback(){

                @Override
                public void onSuccess(UserInfoModel userInfo) {
                    // Inside the callback, userInfo is the parameter, which shadows the field, so
                    // the model saved is the one returned by login.
                    finishAll();
                    userInfoService.setUserInfo(userInfo);
                    routeProcessService.notifyFinish();
                }

                @Override
                public void onComplete() {
                    // onComplete only hides the loading indicator; navigation happens in the other
                    // callbacks.
                    hideLoading();
                }

                @Override
                public void onResult(UserInfoModel userInfo, boolean isAutoLogin) {
                    finishAll();
                    userInfoService.setUserInfo(userInfo);
                    routeProcessService.notifyFinish();
                }
            });
        }
    }

    /**
     * 显示提示信息
     */
    public final void showTip(){
        // The message is the left string, then mobile, then the right string; a null mobile
        // appears as the text "null" through string concatenation.
        String tipContent = getString(ResourceIds.getStringId(context, "gsc_string_apple_bind_success_l"))
                + mobile + getString(ResourceIds.getStringId(context, "gsc_string_apple_bind_success_r"));
        tipText.setText(tipContent);
    }

}
