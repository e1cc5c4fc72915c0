/*
 * Confirmation screen shown after a successful phone bind. It puts the bound mobile number inside
 * a two-part message. The back and close icons are hidden and the back key does nothing, so the
 * acknowledge button is the only way out. That button finishes all pages, sends a cancel notice
 * through routeProcessService and sets the login type on LoginSession to "auto". The injector must
 * fill mobile and routeProcessService before initListeners and the click handler use them.
 */
package com.calvalio.three_no_account.apple;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvalio.base.BaseActivity;
import com.calvalio.base.LoginSession;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceIds;

public class AppleThreeNoSuccessActivity extends BaseActivity {

    public TextView tipText;
    public TextView knownButton;
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView logoView;
    public LinearLayout smallLogoLayout;
    public TextView smallLogoText;

    public String mobile;

    public UserInfoModel userInfo;

    public ICommonService commonService;

    public UserInfoService userInfoService;

    public RouteProcessService routeProcessService;

    @Override
    public int getLayoutId() {
        return ResourceIds.getLayoutId(context, "gsc_activity_apple_no_three_success");
    }

    @Override
    public void initViews() {
        tipText = findViewById(ResourceIds.getViewId(context,"tv_gsc_apple_tip_success"));
        knownButton = findViewById(ResourceIds.getViewId(context,"tv_gs_apple_bind_success_known"));
        backButton = findViewById(ResourceIds.getViewId(context,"iv_gs_title_back"));
        closeButton = findViewById(ResourceIds.getViewId(context,"iv_gs_title_close"));
        logoView = findViewById(ResourceIds.getViewId(context,"iv_gs_title_logo"));
        smallLogoLayout = findViewById(ResourceIds.getViewId(context,"ll_gs_title_logo_small"));
        smallLogoText = findViewById(ResourceIds.getViewId(context,"tv_gs_title_logo_small"));
    }

    @Override
    public void initListeners() {
        knownButton.setOnClickListener(clickListener);
        showSuccessText();
    }

    /**
     * No separators are added, so spacing must come from the resources. For example, mobile
     * "5550100" gives left + "5550100" + right.
     */
    public final void showSuccessText(){
        String successText = getString(ResourceIds.getStringId(context, "gsc_string_apple_bind_success_l"))
                +mobile
                +getString(ResourceIds.getStringId(context, "gsc_string_apple_bind_success_r"));
        tipText.setText(successText);
    }

    @Override
    public void initTitle() {
        logoView.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE, so the hidden icons still take up their space and the title
        // layout does not shift.
        backButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        smallLogoText.setText(ResourceIds.getStringId(context, "gsc_string_apple_phone"));
    }

    @Override
    public void onCustomClicks(View view) {
        // Only the acknowledge button is registered, so this is the only click handled.
        if(view.getId() == ResourceIds.getViewId(context,"tv_gs_apple_bind_success_known")){
            finishAllPages();
            routeProcessService.notifyCancel();
            LoginSession.getInstance().handleLoginType("auto");
        }
    }

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {

    }

}
