/*
 * Shows a success screen that leaves on its own after five seconds, or sooner when the goto text
 * is tapped. setListeners wires the click and starts countDownTimer, whose ticks write the
 * remaining whole seconds into successTipText. Both the timer's finish and the click lead to
 * finishAndNotify, which closes the page, calls notifyCancel on the injected routeProcessService
 * and ends the login route with "auto". Back and close are hidden, and back presses are ignored.
 */
package com.calvalio.three_no_account;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvalio.base.BaseActivity;
import com.calvalio.base.LoginSession;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.service.RouteProcessService;

import static com.calvalio.base.utils.ResourceIds.getLayoutId;
import static com.calvalio.base.utils.ResourceIds.getStringId;
import static com.calvalio.base.utils.ResourceIds.getViewId;

public class ThreeNoSuccessActivity extends BaseActivity {

    public UserInfoModel userInfo;

    public ICommonService commonService;

    public RouteProcessService routeProcessService;

    public TextView successTipText;
    public TextView gotoText;

    public ImageView backImage;
    public ImageView closeImage;
    public ImageView logoImage;

    public LinearLayout smallLogoLayout;
    public TextView smallLogoText;

    /**
     * Shows the remaining seconds and leaves the page when time runs out.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(5 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 3400 ms remaining shows as 3; onFinish writes 0
            // itself.
            String text = millisUntilFinished / 1000 + "";
            successTipText.setText(text);
        }


        @Override
        public void onFinish() {
            successTipText.setText("0");
            finishAndNotify();
        }

    };

    @Override
    public void setListeners() {
        gotoText.setOnClickListener(clickListener);
        startCountdown();
    }

    @Override
    public int getLayoutRes() {
        return getLayoutId(context, "gsc_activity_three_no_success");
    }

    @Override
    public void initViews() {
        logoImage.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        smallLogoText.setText(getStringId(context, "gsc_string_bind_safe_phone"));

        backImage.setVisibility(View.GONE);
        closeImage.setVisibility(View.GONE);
    }

    @Override
    public void bindViews() {
        gotoText = findViewById(getViewId(context, "tv_gsc_three_goto"));
        successTipText = findViewById(getViewId(context, "tv_gsc_three_success_tip"));

        backImage = findViewById(getViewId(context, "iv_gs_title_back"));
        closeImage = findViewById(getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = findViewById(getViewId(context, "ll_gs_title_logo_small"));
        smallLogoText = findViewById(getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void onCustomClicks(View view) {
        if (view.getId() == getViewId(context, "tv_gsc_three_goto")) {
            // Cancelling first stops onFinish from calling finishAndNotify a second time after
            // this click has already finished the page.
            countDownTimer.cancel();
            finishAndNotify();
        }
    }

    /**
     * Back navigation is disabled on this screen.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    public final void finishAndNotify() {
        finishPage();
        // routeProcessService comes from the injector; if injection did not run, it is null and
        // this call throws.
        routeProcessService.notifyCancel();
        LoginSession.getInstance().finishRoute("auto");
    }

    /**
     * 启动倒计时
     */
    public final void startCountdown() {
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops pending ticks and onFinish from touching views or ending the route
        // after the activity is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
