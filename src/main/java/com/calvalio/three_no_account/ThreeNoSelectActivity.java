/*
 * Shows a screen with one way onward, with every view found by name through ResourceIds. bindViews
 * looks up the views, initViews adjusts the shared title bar, and setListeners sends clicks to
 * onCustomClicks. A click there either closes the screen or opens ThreeNoPhoneActivity, passing
 * userInfo on under "model". userInfo is filled from the Intent by the matching injector before
 * any of this is used.
 */
package com.calvalio.three_no_account;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;

import static com.calvalio.base.utils.ResourceIds.getLayoutId;
import static com.calvalio.base.utils.ResourceIds.getStringId;
import static com.calvalio.base.utils.ResourceIds.getViewId;

public class ThreeNoSelectActivity extends BaseActivity {

    /**
     * Set from the "model" Intent extra, and null if that extra was absent; it is passed on
     * unchanged to the next screen.
     */
    public UserInfoModel userInfo;

    public TextView throughSafePhoneText;

    public ImageView backImage;
    public ImageView closeImage;
    public ImageView logoImage;

    public LinearLayout smallLogoLayout;
    public TextView smallLogoText;

    @Override
    public void setListeners() {
        throughSafePhoneText.setOnClickListener(clickListener);
        closeImage.setOnClickListener(clickListener);
    }

    @Override
    public int getLayoutRes() {
        return getLayoutId(context, "gsc_activity_three_no_select");
    }

    @Override
    public void initViews() {
        // INVISIBLE rather than GONE keeps the back icon's space in the title bar, so the layout
        // does not shift, while the icon is neither seen nor tappable.
        backImage.setVisibility(View.INVISIBLE);
        logoImage.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        smallLogoText.setText(getStringId(context, "gsc_string_safe_bind"));
    }

    @Override
    public void bindViews() {
        throughSafePhoneText = findViewById(getViewId(context, "tv_gsc_through_safe_phone"));

        backImage = findViewById(getViewId(context, "iv_gs_title_back"));
        closeImage = findViewById(getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = findViewById(getViewId(context, "ll_gs_title_logo_small"));
        smallLogoText = findViewById(getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void onCustomClicks(View view) {
        // Ids are resolved by name on each click, so these comparisons match the same views that
        // bindViews looked up.
        if (view.getId() == getViewId(context, "iv_gs_title_close")) {
            finishActivity();
        } else if (view.getId() == getViewId(context, "tv_gsc_through_safe_phone")) {
            Router.getInstance().build("/gsc_three_no_account_library/ThreeNoPhoneActivity")
                    .withParcelable("model", userInfo)
                    .navigation(ThreeNoSelectActivity.this);
        }
    }

    /**
     * Back navigation is disabled on this screen.
     */
    @Override
    public void onBackPressed() {
        return;
    }
}
