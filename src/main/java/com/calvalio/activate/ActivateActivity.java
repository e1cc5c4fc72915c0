/*
 * Shows the screen where a user enters an activation code for the account in userInfo. A click on
 * the activate button passes uid, access_key and the trimmed code to ActivatePresenter, which
 * answers through onActivateSuccess or onActivateFailure; the close button calls close. Views are
 * looked up by resource name through ResourceIds, so the layout must contain ids with exactly
 * these names. userInfo and both services are set by the router's injector, not by this class.
 */
package com.calvalio.activate;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.toast.ToastUtils;
import com.calvalio.activate.mvp.ActivatePresenter;
import com.calvalio.activate.mvp.ActivateView;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.LoginSession;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class ActivateActivity extends BaseActivity<ActivatePresenter> implements ActivateView {
    public static ChangeQuickRedirect changeQuickRedirect;
    public EditText activateEdit;
    public TextView activateButton;
    public ImageView backButton;
    public ImageView closeButton;

    /**
     * Injected from the Intent's "model" extra. onCustomClicks reads its uid and access_key, so
     * activation needs it to be non-null.
     */
    public UserInfoModel userInfo;

    public ICommonService commonService;

    public RouteProcessService routeService;

    @Override
    public int getLayoutId() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3177, new Class[0], Integer.TYPE);
        return proxyResult.isSupported ? (int) proxyResult.result : ResourceIds.getLayoutId(this.context, "gsc_activity_activate");
    }

    @Override
    public void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3178, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        activateEdit = (EditText) findViewById(ResourceIds.getViewId(this.context, "et_gsc_activate"));
        activateButton = (TextView) findViewById(ResourceIds.getViewId(this.context, "tv_gsc_active"));
        backButton = (ImageView) findViewById(ResourceIds.getViewId(this.context, "iv_gs_title_back"));
        closeButton = (ImageView)findViewById(ResourceIds.getViewId(this.context, "iv_gs_title_close"));
    }

    @Override
    public void bindClickListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3179, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Both buttons share clickListener, and both clicks end up in onCustomClicks.
        activateButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    @Override
    public void initPresenter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3180, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Creates the presenter and attaches this view to it; the presenter calls in
        // onCustomClicks depend on this having run.
        presenter = new ActivatePresenter();
        presenter.setView(this);
    }

    @Override
    public void onCustomClicks(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3181, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Ids are resolved from names on every click, so these names must match the ones used in
        // initViews.
        if (v.getId() == ResourceIds.getViewId(this.context, "tv_gsc_active")) {
            // trim() strips surrounding whitespace, so a code made only of spaces becomes empty
            // and the presenter's checkCode rejects it.
            presenter.activate(userInfo.uid, userInfo.access_key, activateEdit.getText().toString().trim());
        } else if (v.getId() == ResourceIds.getViewId(this.context, "iv_gs_title_close")){
            this.close();
        }
    }

    @Override
    public void onActivateSuccess(BaseResModel modle) {
        if (PatchProxy.proxy(new Object[]{modle}, this, changeQuickRedirect, false, 3183, new Class[]{BaseResModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // The log uses status "1" here and "0" on failure, along with the server's code and
        // message.
        reportLog("activate", "test_code", "1", userInfo, modle.code, modle.message);
        // Closes this page, calls notifyCancel on the route service, and then starts an "auto"
        // login through the shared LoginSession.
        this.finishPage();
        this.routeService.notifyCancel();
        LoginSession.getInstance().login("auto");
    }

    @Override
    public void onActivateFailure(BaseResModel modle) {
        if (PatchProxy.proxy(new Object[]{modle}, this, changeQuickRedirect, false, 3184, new Class[]{BaseResModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // Logs and shows custom_message, which the presenter sets on each of its failure paths
        // before calling back.
        reportLog("activate", "test_code", "0", userInfo, modle.code, modle.custom_message);
        ToastUtils.showToast(modle.custom_message);
    }

    /**
     * This override is empty and does not call super, so the system back key does nothing on this
     * screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void hideBackButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3182, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // INVISIBLE hides the button but keeps its space in the title layout, unlike GONE.
        backButton.setVisibility(View.INVISIBLE);
    }
}
