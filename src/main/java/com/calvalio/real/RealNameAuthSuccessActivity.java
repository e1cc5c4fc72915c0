/*
 * Shows the result page after a successful real-name check. Views are found by resource name
 * through ResourceIds, and only the know button gets a click listener. Its click either just
 * closes the page or, for a payment source that has an order, closes the page and routes to the
 * minor anti-pay screen with the order and the user. The title back and close icons are hidden and
 * the system back key is ignored, so the know button is the only way out.
 */
package com.calvalio.real;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.real.model.RealNameResModel;

public class RealNameAuthSuccessActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    public TextView knowButton;
    public ImageView backButton;
    public ImageView closeButton;

    public UserInfoModel userInfo;
    public RealNameResModel realNameResult;

    public String sourceKey;

    public OrderReqModel orderReq;

    @Override
    public int getLayoutId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5578, new Class[0], Integer.TYPE);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : ResourceIds.getLayoutId(this.context, "gsc_activity_real_name_auth_success");
    }

    @Override
    public void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5579, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.knowButton = (TextView) findViewById(ResourceIds.getViewId(this.context, "tv_gsc_auth_success_know"));
        this.backButton = (ImageView) findViewById(ResourceIds.getViewId(this.context, "iv_gs_title_back"));
        this.closeButton = (ImageView) findViewById(ResourceIds.getViewId(this.context, "iv_gs_title_close"));
    }

    @Override
    public void setListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5580, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only knowButton is wired up here; backButton and closeButton are looked up only so they
        // can be hidden in updateViewsBySource.
        this.knowButton.setOnClickListener(clickListener);
    }

    @Override
    public void onCustomClicks(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5581, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (v.getId() == ResourceIds.getViewId(this.context, "tv_gsc_auth_success_know")) {
            // Only the "key_from_pay" source with a non-null order goes on to the minor anti-pay
            // screen. From any other source the page just closes.
            if (this.orderReq == null || !TextUtils.equals(this.sourceKey, "key_from_pay")) {
                finishPage();
            } else {
                finishPage();
                // finishPage runs before the route is built. The order goes under "key_req" and
                // the user under "model", and userInfo is not checked for null here.
                Router.getInstance().build("/gsc_minor_anti_pay_library/MinorAntiPayActivity").withParcelable("key_req", this.orderReq).withParcelable("model", this.userInfo).navigation();
            }
        }
    }

    @Override
    public void updateViewsBySource() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5582, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // INVISIBLE rather than GONE, so the title icons keep their layout space.
        this.backButton.setVisibility(View.INVISIBLE);
        this.closeButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The body is empty and does not call super, so the back key does nothing on this page.
     */
    @Override
    public void onBackPressed() {
    }
}
