/*
 * Opens the forgot-password flow by offering two recovery routes. The phone button routes to
 * ForgotPwdPhoneActivity and the email button to ForgotPwdEmailActivity, and each tap logs a click
 * event before navigating. The header swaps to the compact logo with the forgot-password title.
 * Back leaves only this screen, while close hides the keyboard and finishes the whole flow.
 */
package com.calvalio.pwd_forgot;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.router.facade.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.pwd_forgot.data.EventTracker;

@Route(path = "/gsc_pwd_forgot_library/ForgotPwdSelectActivity")
public class ForgotPwdSelectActivity extends BaseActivity {

    TextView phoneButton;
    TextView emailButton;
    ImageView backButton;
    ImageView closeButton;
    ImageView logoImage;
    LinearLayout smallLogoLayout;
    TextView smallLogoTitle;

    @Override
    public int getLayoutId() {
        return ResourceIds.getLayoutId(context, "gsc_activity_forgot_pwd_select");
    }

    @Override
    public void bindViews() {
        phoneButton = findViewById(ResourceIds.getViewId(context, "tv_gs_through_phone"));
        emailButton = findViewById(ResourceIds.getViewId(context, "tv_gs_through_email"));
        backButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        smallLogoTitle = findViewById(ResourceIds.getViewId(context, "tv_gs_title_logo_small"));

        // Logs the page view when views are bound, using the same "pwd" category as the click
        // events below.
        EventTracker.track("pageView", "pwd", "pwd", null);
    }

    @Override
    public void showResetHeader() {
        logoImage.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        // Uses the forgot-password title here, while later screens in the flow use the
        // reset-password title.
        smallLogoTitle.setText(ResourceIds.getStringId(context, "gsc_string_forgot_pwd"));

    }

    @Override
    public void setListeners() {
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("click", "pwd", "mobile_login", null);
                // The event is tracked before navigating, so it is recorded even if routing fails.
                // Passing this activity as the context starts the next screen from it.
                Router.getInstance().build("/gsc_pwd_forgot_library/ForgotPwdPhoneActivity").navigation(ForgotPwdSelectActivity.this);
            }
        });
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("click", "pwd", "email_retrieve", null);
                // Same order as the phone branch: track "email_retrieve", then route to the email
                // screen.
                Router.getInstance().build("/gsc_pwd_forgot_library/ForgotPwdEmailActivity").navigation(ForgotPwdSelectActivity.this);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing only this activity returns to whatever screen opened the flow.
                finish();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishAll tears down every activity in the flow.
                hideKeyboard();
                finishAll();
            }
        });

    }
}
