/*
 * Real-name verification form: the user types a name and an ID card number, and the submit button
 * hands both to AuthPresenter together with the injected user's uid and security service. The
 * activity receives the outcome through its AuthView callbacks. On success it reports two events
 * and opens RealNameSuccessActivity with the response model. On failure it reports the failure and
 * then either routes to MinorAntiActivity for code 500051 or shows a toast. Both userInfo and
 * securityService are set by the router injector before any click, because onCustomClicks reads
 * them.
 */
package com.calvalio.real_modify;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.real_modify.model.RealNameResModel;
import com.calvalio.real_modify.mvp.AuthPresenter;
import com.calvalio.real_modify.mvp.AuthView;

import java.util.HashMap;

/**
 * 实名认证
 */
public class RealNameAuthActivity extends BaseActivity<AuthPresenter> implements AuthView {

    public EditText nameInput, cardInput;
    public TextView submitView;
    public ImageView backView, closeView;

    /**
     * Must be non-null by the time submit is clicked, since onCustomClicks reads its uid.
     */
    public UserInfoModel userInfo;

    public ISecurityService securityService;

    @Override
    public int getLayoutId() {
        return ResourceIds.getLayoutId(context, "gsc_activity_real_name_auth");
    }

    @Override
    public void bindViews() {
        nameInput = findViewById(ResourceIds.getViewId(context, "et_gsc_real_name_i_name"));

        cardInput = findViewById(ResourceIds.getViewId(context, "et_gsc_real_name_i_card"));

        submitView = findViewById(ResourceIds.getViewId(context, "tv_gsc_submit_cer"));

        backView = findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeView = findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
    }

    @Override
    public void initListeners() {
        // closeView gets no listener here; it is only hidden in hideTitleIcons.
        submitView.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
    }

    @Override
    public void onCustomClicks(View v) {
        // Ids are looked up by name on every click, so these names must match the ones bindViews
        // uses.
        if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_submit_cer")) {
            // Both inputs are trimmed before they are sent, so " Li " reaches the presenter as
            // "Li"; an empty field is passed on as an empty string.
            presenter.submit(userInfo.uid,
                    nameInput.getText().toString().trim(),
                    cardInput.getText().toString().trim(),
                    securityService,
                    null,
                    0,
                    this);
        } else if (v.getId() == ResourceIds.getViewId(context, "iv_gs_title_back")) {
            onBackPressed();
        }
    }

    @Override
    public void initPresenter() {
        presenter = new AuthPresenter();
        // The presenter needs this view attached before submit runs, because its answers come back
        // through the AuthView methods below.
        presenter.attachView(this);
    }

    /**
     * Left empty: this screen acts only on onAuthSuccess and onAuthError.
     */
    @Override
    public void onAuthResult(RealNameResModel model) {

    }

    @Override
    public void onAuthReminder(RealNameResModel model) {

    }

    @Override
    public void hideTitleIcons() {
        closeView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAuthSuccess(RealNameResModel model) {
        // "1" becomes the "result" entry of the identity_gov_result event; the result event also
        // carries the server's code and message.
        reportAuthEvent("identity_gov_result", false, "", "1");
        reportResultEvent("real_name", "real_name", "1", userInfo, model.code, model.message);
        Router.getInstance().build("/gsc_real_auth_modify_library/RealNameSuccessActivity")
                .withParcelable("r_model", model)
                .navigation(this);
    }

    @Override
    public void onAuthError(RealNameResModel model) {
        reportAuthEvent("identity_gov_result", false, "", "2");
        // Failure reports "2" and "0", and it uses custom_message rather than message.
        reportResultEvent("real_name", "real_name", "0", userInfo, model.code, model.custom_message);
        // The code is compared as text, so 500051 is turned into "500051" first; an empty message
        // falls through to the toast even when the code matches.
        if (TextUtils.equals(String.valueOf(500051), model.code) && !TextUtils.isEmpty(model.message)) {
            Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity")
                    .withString("anti_msg", model.message)
                    .withString("anti_type", "anti_ban")
                    .navigation();
            // Returning here keeps the toast from showing on top of the routed screen.
            return;
        }
        ToastUtils.showToast(model.custom_message);
    }

    /**
     * 认证事件
     *
     * @param step    事件
     * @param flag    透传给上报的标记
     * @param type    step为identity_gov的时候认证类型
     * @param errCode step为identity_gov_result的时候结果 1：认证成功 2：认证失败
     */
    public final void reportAuthEvent(String step, boolean flag, String type, String errCode) {
        // Only two steps add an entry: identity_gov_result adds "result" and identity_gov adds
        // "type", and any other step reports an empty map. For example, ("identity_gov_result",
        // false, "", "2") sends {result=2}.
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
