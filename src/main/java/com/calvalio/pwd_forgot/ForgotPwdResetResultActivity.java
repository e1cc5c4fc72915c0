/*
 * Shows the result after a successful password reset. A 60-second countdown starts once the views
 * are bound. Either the countdown running out or a tap on the login button finishes all activities
 * and exits the "account" module through LoginSession. Only the timer path also calls notifyCancel
 * on the injected route service. The title bar's back and close icons are hidden, and onDestroy
 * cancels the timer.
 */
package com.calvalio.pwd_forgot;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.router.facade.annotation.Autowired;
import com.base.router.facade.annotation.Route;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.LoginSession;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.utils.ResourceIds;

@Route(path = "/gsc_pwd_forgot_library/ForgotPwdResetResultActivity")
public class ForgotPwdResetResultActivity extends BaseActivity {


    TextView loginButton;
    TextView countdownText;
    ImageView backButton;
    ImageView closeButton;
    ImageView logoImage;
    LinearLayout smallLogoLayout;
    TextView smallLogoTitle;

    @Autowired(name = "/auth/login")
    RouteProcessService routeService;

    // Closes the flow automatically once the countdown runs out
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the milliseconds. For example, 59400 ms left gives 59400 /
            // 1000 = 59, shown as "59s".
            String stringFormat = millisUntilFinished / 1000 + "s";

            countdownText.setText(stringFormat);
        }

        @Override
        public void onFinish() {
            finishAll();

            // routeService comes from the "/auth/login" route injection. Reaching this line
            // assumes injection ran before the timer finished.
            routeService.notifyCancel();

            LoginSession.getInstance().exitModule("account");
        }
    };

    @Override
    public int getLayoutId() {
        return ResourceIds.getLayoutId(context, "gsc_activity_forgot_pwd_reset_result");
    }

    @Override
    public void showResetHeader() {
        logoImage.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        smallLogoTitle.setText(ResourceIds.getStringId(context, "gsc_string_reset_pwd"));
    }

    @Override
    public void bindViews() {
        loginButton = findViewById(ResourceIds.getViewId(context, "tv_gs_login_immediately"));
        backButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        smallLogoTitle = findViewById(ResourceIds.getViewId(context, "tv_gs_title_logo_small"));
        countdownText = findViewById(ResourceIds.getViewId(context, "tv_gsc_forgot_resetResult_cdtime"));
        // The timer starts only after countdownText is assigned on the line above, because onTick
        // writes to it.
        countDownTimer.start();
    }

    @Override
    public void setListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAll();
                LoginSession.getInstance().exitModule("account");
            }
        });
        // The back and close icons are made invisible but still keep their layout space, so this
        // screen has neither title-bar exit.
        closeButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops any pending onFinish, so finishAll and exitModule cannot run after this
        // activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
