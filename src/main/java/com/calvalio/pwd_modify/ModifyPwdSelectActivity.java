/*
 * Reads the account's uid, phone and mail from the intent, and shows only the buttons for a phone
 * or mail that is present. A tap routes to the phone or mail change screen, passing that value and
 * the uid. Back closes this screen alone; close reports a cancel failure.
 */
package com.calvalio.pwd_modify;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.utils.ResourceIds;

/**
 * Before a new password the user proves who they are by the phone or the mail bound to the
 * account ("uid", "mobile", "email" extras); a way that is not bound is not offered.
 */
public class ModifyPwdSelectActivity extends BaseActivity {
    /**
     * Null when the intent lacks the extra; passed on unchanged to the next screen.
     */
    public String uid;
    public String mobile;
    public String email;

    TextView phoneButton;
    TextView emailButton;
    ImageView backButton;
    ImageView closeButton;
    ImageView logoImage;
    LinearLayout smallLogoLayout;
    TextView smallLogoTitle;

    @Override
    public int getLayoutId() {
        // Resource ids are found by name through ResourceIds, so these names must match the ones
        // in the layout.
        return ResourceIds.getLayoutId(context, "gsc_activity_modify_pwd_select");
    }

    @Override
    public void bindViews() {
        // The extras are read here because showAuthView reads mobile and email to choose which
        // buttons show.
        uid = getIntent().getStringExtra("uid");
        mobile = getIntent().getStringExtra("mobile");
        email = getIntent().getStringExtra("email");
        phoneButton = findViewById(ResourceIds.getViewId(context, "tv_gs_modify_through_phone"));
        emailButton = findViewById(ResourceIds.getViewId(context, "tv_gs_modify_through_email"));
        backButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        smallLogoTitle = findViewById(ResourceIds.getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void showAuthView() {
        logoImage.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        smallLogoTitle.setText(ResourceIds.getStringId(context, "gsc_string_authentication"));
        // Null and "" both hide a button; with neither phone nor mail bound, only back and close
        // remain.
        phoneButton.setVisibility(TextUtils.isEmpty(mobile) ? View.GONE : View.VISIBLE);
        emailButton.setVisibility(TextUtils.isEmpty(email) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setListeners() {
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone route takes the phone number and uid; the mail route below takes the
                // mail address instead.
                Router.getInstance().build("/gsc_pwd_modify_library/ModifyPwdPhoneActivity")
                        .withString("mobile", mobile).withString("uid", uid).navigation(ModifyPwdSelectActivity.this);
            }
        });
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().build("/gsc_pwd_modify_library/ModifyPwdEmailActivity")
                        .withString("email", email).withString("uid", uid).navigation(ModifyPwdSelectActivity.this);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen, with no result reported.
                finish();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike back, close doesn't finish here; it hands code "6005" and its message to
                // callbackFailure.
                callbackFailure("6005", "账号保护取消操作");
            }
        });
    }
}
