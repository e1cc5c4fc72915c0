/*
 * Tells the user their verification needs renewing. It shows the auth name held by the injected
 * user info service, and its update button opens RealNameAuthActivity with that same user as the
 * "model" extra. Back presses are swallowed, and the back icon gets no listener. userInfoService
 * must be injected before initListeners runs, because fillAuthName reads it there.
 */
package com.calvalio.real_modify;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceIds;

import java.util.HashMap;

public class RealNameAuthInvalidActivity extends BaseActivity {

    public TextView authNameView, updateView;
    public ImageView backView, closeView;

    public UserInfoService userInfoService;

    @Override
    public int getLayoutId() {
        return ResourceIds.getLayoutId(context, "gsc_activity_real_name_auth_invalid");
    }

    @Override
    public void bindViews() {
        // Type "2" marks this screen in the identity_gov event; RealNameAuthMinorActivity sends
        // "1".
        reportAuthEvent("identity_gov", false, "2", "");

        TextView tipView = findViewById(ResourceIds.getViewId(context, "tv_gsc_invalid_tip"));

        authNameView = findViewById(ResourceIds.getViewId(context, "tv_gsc_invalid_auth_name"));
        updateView = findViewById(ResourceIds.getViewId(context, "tv_gsc_invalid_update"));

        backView = findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeView = findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
    }

    @Override
    public void initListeners() {
        updateView.setOnClickListener(clickListener);
        // fillAuthName needs authNameView, which bindViews binds, so it must run after bindViews.
        fillAuthName();
    }

    @Override
    public void onCustomClicks(View v) {
        if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_invalid_update")) {
            // The auth screen submits for the user shown here.
            Router.getInstance().build("/gsc_real_auth_modify_library/RealNameAuthActivity")
                    .withParcelable("model", userInfoService.getUserInfo())
                    .navigation(this);
        }
    }

    @Override
    public void hideTitleIcons() {
        backView.setVisibility(View.INVISIBLE);
        closeView.setVisibility(View.INVISIBLE);
    }

    /**
     * Empty on purpose: back presses do nothing here, so the update button is how the user moves
     * on.
     */
    @Override
    public void onBackPressed() {
    }

    public final void fillAuthName() {
        UserInfoModel userInfo = userInfoService.getUserInfo();
        // With no user info the screen closes instead of showing a blank name; the return also
        // keeps setText from reading a null model.
        if (userInfo == null) {
            finish();
            return;
        }
        authNameView.setText(userInfo.auth_name);
    }

    /**
     * 认证事件
     *
     * @param step    事件
     * @param flag    透传给上报的标记
     * @param type    step为identity_gov的时候认证类型
     * @param errCode step为identity_gov_result的时候结果
     */
    public final void reportAuthEvent(String step, boolean flag, String type, String errCode) {
        // Here ("identity_gov", false, "2", "") gives an extra of {type=2}.
        HashMap<String, String> extra = new HashMap<>();
        if (TextUtils.equals(step, "identity_gov_result")) {
            extra.put("result", errCode);
        }
        if (TextUtils.equals(step, "identity_gov")) {
            extra.put("type", type);
        }
        reportEvent("gsc_realname_auth_modify_library", "identity", step, flag, extra);
    }
}
