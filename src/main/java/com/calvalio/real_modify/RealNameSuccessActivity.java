package com.calvalio.real_modify;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.real_modify.model.RealNameResModel;

public class RealNameSuccessActivity extends BaseActivity {
    public TextView knowView;
    public ImageView backView, closeView;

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
            // With an empty friendly_reminder the click does nothing and the screen stays open.
            if (!TextUtils.isEmpty(resModel.friendly_reminder)) {
                // Passes the whole result model along with the reminder text, tagged
                // "anti_remind".
                Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity")
                        .withParcelable("model", resModel)
                        .withString("anti_msg", resModel.friendly_reminder)
                        .withString("anti_type", "anti_remind")
                        .navigation(this);
                // Closes this screen once the reminder screen is launched, so it is not left
                // behind it.
                finish();
            }
        }
    }

    @Override
    public void hideTitleIcons() {
        backView.setVisibility(View.INVISIBLE);
        closeView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
    }
}
