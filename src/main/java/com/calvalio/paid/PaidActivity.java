/*
 * A screen that can only be left through its submit or close button, each of which logs a page
 * view before closing. Back is ignored. The title back button gets no listener and is hidden by
 * showOfflinePrompt. Views are found by resource name at run time, and findViews must fill the
 * fields before initListeners or showOfflinePrompt uses them.
 */
package com.calvalio.paid;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvalio.base.BaseActivity;
import com.calvalio.base.utils.LoginUtils;
import com.calvalio.base.utils.ResourceIds;

public class PaidActivity extends BaseActivity {

    public LinearLayout smallLogoLayout;

    public TextView smallLogoText;

    public TextView submitButton;

    public ImageView closeButton;

    public ImageView backButton;

    public ImageView logoImage;

    @Override
    public int getLayoutId() {
        // Looks up the layout by name, so a renamed resource fails only at run time.
        return ResourceIds.getLayoutId(context,"gsc_activity_paid");
    }

    @Override
    public void findViews() {
        submitButton = (TextView)findViewById(ResourceIds.getViewId
                (context,"tv_gsc_paid_submit"));
        backButton = (ImageView)findViewById(ResourceIds.getViewId
                (context,"iv_gs_title_back"));
        closeButton = (ImageView)findViewById(ResourceIds.getViewId
                (context,"iv_gs_title_close"));
        logoImage = (ImageView)findViewById(ResourceIds.getViewId
                (context,"iv_gs_title_logo"));
        smallLogoLayout = (LinearLayout)findViewById(ResourceIds.getViewId
                (context,"ll_gs_title_logo_small"));
        smallLogoText = (TextView)findViewById(ResourceIds.getViewId(context,
                "tv_gs_title_logo_small"));
    }

    @Override
    public void initListeners() {
        // Only these two buttons get the listener; backButton and the logo views stay
        // non-clickable.
        closeButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
    }

    // Back is disabled on this screen
    @Override
    public void onBackPressed() {}

    @Override
    public void onCustomClicks(View v) {
        // IDs are resolved again on each click and compared with the clicked view, so submit and
        // close share one path.
        if (v.getId() == ResourceIds.getViewId(context,"tv_gsc_paid_submit")
                || v.getId() == ResourceIds.getViewId
                (context,"iv_gs_title_close")) {
            // The "sdk_offline" view is tracked before closePage, so it is logged whichever button
            // is used.
            LoginUtils.trackPageView("sdk_offline");
            closePage();
        }
    }

    @Override
    public void showOfflinePrompt() {
        logoImage.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the button's space so the title layout does not shift.
        backButton.setVisibility(View.INVISIBLE);
        smallLogoText.setText(ResourceIds.getStringId
                (context, "gsc_string_prompt"));
    }
}
