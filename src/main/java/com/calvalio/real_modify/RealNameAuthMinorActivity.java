/*
 * Shows the injected user's auth name and offers two buttons. Update opens RealNameAuthActivity
 * with the same user model. Goto asks AuthPresenter to verify the user's access key. The answer
 * arrives in onAuthResult or onAuthReminder, which may copy the server's friendly reminder onto
 * the user info held by userInfoService and then call goOn. goOn either keeps the screen open with
 * a toast or finishes it and moves the flow on. A -101 code instead clears the login state and
 * starts a phone login. Back presses are ignored.
 */
package com.calvalio.real_modify;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.LoginSession;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.real_modify.model.RealNameResModel;
import com.calvalio.real_modify.mvp.AuthPresenter;
import com.calvalio.real_modify.mvp.AuthView;

import java.util.HashMap;

public class RealNameAuthMinorActivity extends BaseActivity<AuthPresenter> implements AuthView {

    public TextView authNameView, updateView, gotoView;
    public ImageView backView, closeView;

    public UserInfoModel userInfo;

    public UserInfoService userInfoService;

    @Override
    public int getLayoutId() {
        return ResourceIds.getLayoutId(context, "gsc_activity_real_name_auth_anti");
    }

    @Override
    public void bindViews() {
        // Type "1" tells this screen apart from the invalid screen's "2" in the identity_gov
        // event.
        reportAuthEvent("identity_gov", false, "1", "");

        TextView tipView = findViewById(ResourceIds.getViewId(context, "tv_gsc_minor_tip"));

        authNameView = findViewById(ResourceIds.getViewId(context, "tv_gsc_minor_auth_name"));
        updateView = findViewById(ResourceIds.getViewId(context, "tv_gsc_minor_update"));
        gotoView = findViewById(ResourceIds.getViewId(context, "tv_gsc_minor_goto"));

        backView = findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeView = findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
    }

    @Override
    public void initListeners() {
        updateView.setOnClickListener(clickListener);
        gotoView.setOnClickListener(clickListener);
        // fillAuthName reads userInfo.auth_name directly, so the "model" extra must have been
        // present.
        fillAuthName();
    }

    @Override
    public void onCustomClicks(View v) {
        if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_minor_update")) {
            // This passes the intent's userInfo, not the service's copy, as the "model" extra.
            Router.getInstance().build("/gsc_real_auth_modify_library/RealNameAuthActivity")
                    .withParcelable("model", userInfo)
                    .navigation(this);
        } else if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_minor_goto")) {
            // Only the access key from the intent's user model is checked; the callbacks below
            // handle the answer.
            presenter.verifyAccessKey(userInfo.access_key);
        }
    }

    @Override
    public void hideTitleIcons() {
        backView.setVisibility(View.INVISIBLE);
        closeView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initPresenter() {
        presenter = new AuthPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onAuthResult(RealNameResModel model) {
        // The code is compared as the text "-101". Nothing else is done on this path: no reminder
        // is stored and goOn is not called.
        if (TextUtils.equals(model.code, String.valueOf(-101))) {
            clearLoginState();
            LoginSession.getInstance().launchLoginTask("phone");
            return;
        }
        // Example: code "0" with an empty custom_message goes straight on and leaves the stored
        // reminder untouched. Code "0" with text in custom_message first copies the reminder and
        // then finishes in goOn. Code "7" copies the reminder, and goOn then toasts and stays.
        if (TextUtils.isEmpty(model.custom_message) && TextUtils.equals(model.code, "0")) {
            goOn(model);
            return;
        }
        // This writes into the object getUserInfo returns, so the service must hold a user here or
        // the line throws.
        userInfoService.getUserInfo().friendly_reminder = model.friendly_reminder;
        goOn(model);
    }

    @Override
    public void onAuthReminder(RealNameResModel model) {
        // Same copy-then-goOn step as the fallthrough in onAuthResult, with no code checks of its
        // own.
        userInfoService.getUserInfo().friendly_reminder = model.friendly_reminder;
        goOn(model);
    }

    /**
     * A key that still logs in goes on as a minor: the reminder the check answered shows, or the
     * reminder step ends; a failed check stays here to be tried again.
     */
    public final void goOn(RealNameResModel model) {
        // Any code other than "0" leaves the screen open, so goto can be pressed again.
        if (!TextUtils.equals(model.code, "0")) {
            ToastUtils.showToast(model.custom_message);
            return;
        }
        finish();
        // A null or empty reminder counts as none. The cast assumes "/auth/anti_remind" resolves
        // to a RouteProcessService.
        if (TextUtils.isEmpty(model.friendly_reminder)) {
            ((RouteProcessService) Router.getInstance().build("/auth/anti_remind").navigation()).notifyFinish();
        } else {
            Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity")
                    .withString("anti_msg", model.friendly_reminder)
                    .withString("anti_type", "anti_remind")
                    .navigation(this);
        }
    }

    /**
     * Swallows back presses, so only the two buttons lead away from this screen.
     */
    @Override
    public void onBackPressed() {
    }

    public final void fillAuthName() {
        authNameView.setText(userInfo.auth_name);
    }

    /**
     * Both are left empty: the access-key check is handled through onAuthResult and
     * onAuthReminder.
     */
    @Override
    public void onAuthSuccess(RealNameResModel model) {
    }

    @Override
    public void onAuthError(RealNameResModel model) {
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
        // Here ("identity_gov", false, "1", "") gives an extra of {type=1}.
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
