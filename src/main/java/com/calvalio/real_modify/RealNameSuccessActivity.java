/*
 * Confirmation screen after a successful verification, driven by the response model it receives.
 * Its single button ends the flow. Which screen follows depends only on whether that response
 * carries a friendly reminder. Back presses and both title icons are disabled, so that button is
 * the only way on.
 */
package com.calvalio.real_modify;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.real_modify.model.RealNameResModel;

public class RealNameSuccessActivity extends BaseActivity {
    public TextView knowView;
    public ImageView backView, closeView;

    /**
     * Must be non-null by the time the button is clicked, since onCustomClicks reads its
     * friendly_reminder.
     */
    public RealNameResModel resModel;

    @Override
    public int getLayoutId() {
        return ResourceIds.getLayoutId(context, "gsc_activity_real_name_success");
    }

    @Override
    public void bindViews() {
        knowView = findViewById(ResourceIds.getViewId(context, "tv_gsc_auth_know"));

        backView = findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeView = findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
    }

    @Override
    public void initListeners() {
        knowView.setOnClickListener(clickListener);
    }

    @Override
    public void onCustomClicks(View v) {
        if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_auth_know")) {
            // The re-verification's screens close; the reminder shows, else the reminder step ends.
            finishAll();
            // A null or empty reminder takes the else branch; any text is shown as is.
            if (!TextUtils.isEmpty(resModel.friendly_reminder)) {
                // The reminder text, tagged "anti_remind".
                Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity")
                        .withString("anti_msg", resModel.friendly_reminder)
                        .withString("anti_type", "anti_remind")
                        .navigation(this);
            } else {
                ((RouteProcessService) Router.getInstance().build("/auth/anti_remind").navigation()).notifyFinish();
            }
        }
    }

    @Override
    public void hideTitleIcons() {
        backView.setVisibility(View.INVISIBLE);
        closeView.setVisibility(View.INVISIBLE);
    }

    /**
     * Empty on purpose: back presses do nothing, so the user has to press the button.
     */
    @Override
    public void onBackPressed() {
    }
}
