/*
 * Collects a real name and an ID card number and hands them, with the user's uid and the injected
 * securityService, to RealNameAuthPresenter.verifyRealName, which answers through onVerifySuccess
 * or onVerifyFailed. On success the page logs and reports the result, closes itself and routes to
 * the success page, forwarding the response, user, order and source key. On failure it reports the
 * result and shows either the minor anti page or a toast. sourceKey decides whether the change
 * button stays usable; that button closes the page and switches the login session to "phone". Back
 * navigation is disabled.
 */
package com.calvalio.real;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.LoginSession;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.real.model.RealNameResModel;
import com.calvalio.real.mvp.RealNameAuthPresenter;
import com.calvalio.real.mvp.RealNameAuthView;

import java.util.HashMap;

public class RealNameAuthenticationActivity extends BaseActivity<RealNameAuthPresenter> implements RealNameAuthView {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Whether this is null alone decides between the "real_name_pay" and "real_name" report events
     * in both verify callbacks.
     */
    public OrderReqModel order;

    public UserInfoModel userInfo;
    public TextView confirmButton;
    public ImageView backButton;
    public ImageView closeButton;
    public EditText nameEdit;
    public EditText cardEdit;
    public TextView changeButton;
    public TextView topText;

    /**
     * Compared against "key_from_anti" and "key_from_pay" in updateViewsBySource, and forwarded to
     * the success page.
     */
    public String sourceKey;

    public ISecurityService securityService;

    @Override
    public void onVerifySuccess(RealNameResModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 5591, new Class[]{RealNameResModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // The tracked result uses "1" for success and "2" for failure, while reportResult below
        // uses "1" and "0".
        trackEvent("identity_result", false, "", "1");
        if (this.order != null) {
            // Success reports model.message, whereas onVerifyFailed reports model.custom_message.
            reportResult("real_name_pay", "real_name", "1", this.userInfo, model.code, model.message);
        } else {
            reportResult("real_name", "real_name", "1", this.userInfo, model.code, model.message);
        }
        finishPage();
        // Routed after finishPage. The extra keys "r_model", "model", "order" and "key_from" are
        // the ones the success page's injector reads.
        Router.getInstance().build("/gsc_realname_auth_library/RealNameAuthSuccessActivity").withParcelable("r_model", model).withParcelable("model", this.userInfo).withParcelable("order", this.order).withString("key_from", this.sourceKey).navigation();
    }

    @Override
    public void onVerifyFailed(RealNameResModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 5592, new Class[]{RealNameResModel.class}, Void.TYPE).isSupported) {
            return;
        }
        trackEvent("identity_result", false, "", "2");
        if (this.order != null) {
            reportResult("real_name_pay", "real_name", "0", this.userInfo, model.code, model.custom_message);
        } else {
            reportResult("real_name", "real_name", "0", this.userInfo, model.code, model.custom_message);
        }
        // code is compared as a string, so only the exact text "500051" matches, and a non-empty
        // message is also required; for example, code "500051" with an empty message falls through
        // to the toast.
        if (TextUtils.equals(String.valueOf(500051), model.code) && !TextUtils.isEmpty(model.message)) {
            Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity").withString("anti_msg", model.message).withString("anti_type", "anti_ban").navigation();
        } else {
            ToastUtils.showToast(model.custom_message);
        }
    }

    @Override
    public void initPresenter() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5589, new Class[0], Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        // The presenter is attached to this view so its results come back through onVerifySuccess
        // and onVerifyFailed. onCustomClicks dereferences it, so it must exist before any click.
        this.presenter = new RealNameAuthPresenter();
        this.presenter.attachView(this);
    }

    @Override
    public int getLayoutId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5584, new Class[0], Integer.TYPE);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : ResourceIds.getLayoutId(this.context, "gsc_activity_real_name_authentication");
    }

    @Override
    public void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5585, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Logged as a non-click "identity" event each time the views are initialised.
        trackEvent("identity", false, "", "");
        this.topText = (TextView) findViewById(ResourceIds.getViewId(this.context, "tv_gsc_real_name_top"));
        this.confirmButton = (TextView) findViewById(ResourceIds.getViewId(this.context, "tv_gsc_auth_confirm"));
        this.backButton = (ImageView) findViewById(ResourceIds.getViewId(this.context, "iv_gs_title_back"));
        this.closeButton = (ImageView) findViewById(ResourceIds.getViewId(this.context, "iv_gs_title_close"));
        this.nameEdit = (EditText) findViewById(ResourceIds.getViewId(this.context, "et_gsc_real_name"));
        this.cardEdit = (EditText) findViewById(ResourceIds.getViewId(this.context, "et_gsc_real_name_card"));
        this.changeButton = (TextView) findViewById(ResourceIds.getViewId(this.context, "tv_gsc_real_name_change"));
    }

    @Override
    public void setListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5586, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.confirmButton.setOnClickListener(clickListener);
        this.changeButton.setOnClickListener(clickListener);
        // Depends on topText having been found in initViews; if called earlier, it would throw
        // NullPointerException.
        setTopText();
    }

    @Override
    public void onCustomClicks(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5588, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (v.getId() == ResourceIds.getViewId(this.context, "tv_gsc_auth_confirm")) {
            // Both inputs are trimmed before sending. userInfo must be non-null, because its uid
            // is read without a check.
            this.presenter.verifyRealName(this.userInfo.uid, this.nameEdit.getText().toString().trim(), this.cardEdit.getText().toString().trim(), this.securityService, null, 0, this);
        } else if (v.getId() == ResourceIds.getViewId(this.context, "tv_gsc_real_name_change")) {
            trackEvent("switch", true, "", "");
            // The page is closed before the login session switches to "phone".
            finishPage();
            LoginSession.getInstance().switchTo("phone");
        }
    }

    public final void setTopText() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5587, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.topText.setText(GSCBaseConfig.agreementMode().getRealNameTip());
    }

    @Override
    public void updateViewsBySource() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5590, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // INVISIBLE keeps the layout space. The two checks below have the same effect, and any
        // other source, including null, leaves the change button visible and clickable.
        this.backButton.setVisibility(View.INVISIBLE);
        this.closeButton.setVisibility(View.INVISIBLE);
        if (TextUtils.equals(this.sourceKey, "key_from_anti")) {
            this.changeButton.setVisibility(View.INVISIBLE);
            this.changeButton.setOnClickListener(null);
        }
        if (TextUtils.equals(this.sourceKey, "key_from_pay")) {
            this.changeButton.setVisibility(View.INVISIBLE);
            this.changeButton.setOnClickListener(null);
        }
    }

    @Override
    public void onBackPressed() {
    }

    public final void trackEvent(String stat_event, boolean isClick, String stat_start_name, String result) {
        // The boolean is boxed as a Byte (1 or 0) for the proxy's arguments, while the type list
        // names Boolean.TYPE.
        if (PatchProxy.proxy(new Object[]{stat_event, new Byte(isClick ? (byte) 1 : 0), stat_start_name, result}, this, changeQuickRedirect, false, 5593, new Class[]{String.class, Boolean.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only an "identity_result" event gets a "result" entry; every other event is reported
        // with an empty map, so the result argument is ignored for them.
        HashMap<String, String> ext = new HashMap<>();
        if (TextUtils.equals(stat_event, "identity_result")) {
            ext.put("result", result);
        }
        reportEvent("gsc_realname_auth_library", "identity", stat_event, isClick, ext);
    }
}
