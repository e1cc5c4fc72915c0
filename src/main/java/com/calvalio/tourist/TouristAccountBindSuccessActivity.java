/*
 * Shows the bind-success message with the bound phone number and decides where the flow goes when
 * the user confirms. Its data arrives through the router injector from the bind screen. The back
 * key is ignored and the title's back and close icons are hidden, so the confirm button is the
 * on-screen way forward. The next step depends on a global real-name setting, whether an order is
 * present and the origin key. Every branch first closes all activities.
 */
package com.calvalio.tourist;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.GlobalSettings;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceIds;

public class TouristAccountBindSuccessActivity extends BaseActivity {

    public UserInfoModel userInfo;

    public String mobile;

    public String fromKey;

    public OrderReqModel order;

    public UserInfoService userInfoService;

    public RouteProcessService routeProcessService;

    //成功提示显示
    public TextView successTipText;

    //知道了
    public TextView knownButton;

    //返回按钮
    public ImageView backButton;
    //标题
    public ImageView closeButton;
    public ImageView logoImage;
    public LinearLayout smallLogoLayout;
    public TextView smallTitleText;

    @Override
    public int getLayoutId() {
        return ResourceIds.getLayoutId(context, "gsc_activity_account_bind_success");
    }

    @Override
    public void initView() {
        successTipText = findViewById(ResourceIds.getViewId(context, "tv_gsc_tourist_success_tip"));
        knownButton = findViewById(ResourceIds.getViewId(context, "tv_gsc_bind_success_known"));
        backButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        smallTitleText = findViewById(ResourceIds.getViewId(context, "tv_gs_title_logo_small"));
    }


    @Override
    public void initListener() {
        knownButton.setOnClickListener(clickListener);
        showSuccessTip();
    }

    @Override
    public void initTitle() {
        logoImage.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        smallTitleText.setText(ResourceIds.getStringId(context, "gsc_string_account_bind"));
        closeButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Because this override does not call super, pressing the system back key does nothing on this
     * screen.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    @Override
    public void onCustomClicks(View view) {
        if (view.getId() == ResourceIds.getViewId(context, "tv_gsc_bind_success_known")) {
            // The branches are checked in order. The real-name requirement wins over everything,
            // then a pay origin that has an order, then the anti origin, and otherwise the default
            // finish path runs.
            if (GlobalSettings.getInstance().isRealNameAuthRequired()) {
                finishAll();
                Router.getInstance().build("/gsc_realname_auth_web_library/RealNameWebActivity")
                        .withString("key_from", fromKey)
                        .withParcelable("model", userInfo)
                        .withParcelable("order", order)
                        .navigation(TouristAccountBindSuccessActivity.this);
            } else if (order != null && TextUtils.equals(fromKey, "key_from_pay")) {
                // The pay-origin branch opens the minor-payment screen with the order under
                // "key_req" rather than "order", and calls navigation without a context argument.
                finishAll();
                Router.getInstance().build("/gsc_minor_anti_pay_library/MinorAntiPayActivity")
                        .withParcelable("key_req", order)
                        .withParcelable("model", userInfo)
                        .navigation();
            } else if (TextUtils.equals(fromKey, "key_from_anti")) {
                // The anti-origin branch only closes activities. It neither stores user info nor
                // calls notifyFinish.
                finishAll();
            } else {
                finishAll();
                // The default branch stores the bound user info and tells the route-process
                // service that the upgrade flow has finished.
                userInfoService.setUserInfo(userInfo);
                routeProcessService.notifyFinish();
            }
        }
    }

    /**
     * 明文展示绑定成功的手机号
     */
    public final void showSuccessTip() {
        // The message is left text + mobile + right text, so the full number is placed between the
        // two resource strings.
        String tipText = getString(ResourceIds.getStringId(context, "gsc_string_tourist_bind_success_l")) + mobile + getString(ResourceIds.getStringId(context, "gsc_string_tourist_bind_success_r"));
        successTipText.setText(tipText);
    }
}
