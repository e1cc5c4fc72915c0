/*
 * Checks a payment before any cashier opens. The activity sends its order to AntiPayPresenter,
 * which answers through onCheckResult or onCheckFailed. A limit message with code 500027 or 500030
 * keeps the page open and shows that message; it also clears canPay, so the submit button cancels
 * instead. Code 720002 cancels at once. Any other answer, a failure or an empty limit message
 * closes the page and routes to a cashier. The order and user models injected from the Intent go
 * on unchanged to whichever cashier opens.
 */
package com.calvalio.minor_anti_pay;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.minor_anti_pay.model.AntiPayResModel;
import com.calvalio.minor_anti_pay.mvp.AntiPayPresenter;
import com.calvalio.minor_anti_pay.mvp.AntiPayView;

public class MinorAntiPayActivity extends BaseActivity<AntiPayPresenter> implements AntiPayView {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 参数 OrderReqModel
     */
    public OrderReqModel orderReqModel;

    /**
     * 参数 UserInfoModel
     */
    public UserInfoModel userInfoModel;

    public LinearLayout antiPayRootLayout;
    public TextView healthPayText;
    public TextView healthPaySubmitText;
    public ImageView titleBackIcon;
    public ImageView titleCloseIcon;
    public ImageView titleLogoIcon;
    public LinearLayout smallTitleLogoLayout;
    public TextView smallTitleLogoText;

    //是否可以支付
    public boolean canPay = true;

    /**
     * 判断成功
     */
    @Override
    public void onCheckResult(AntiPayResModel response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 4764,
                new Class[]{AntiPayResModel.class}, void.class).isSupported) {
            return;
        }
        // A null response or an empty limit_message means no limit applies, so payment goes ahead
        // without any log.
        if (response == null || TextUtils.isEmpty(response.limit_message)) {
            goToCashier();
        }
        else {
            // Each non-empty limit message is logged with the response code and custom_message
            // before the code is examined.
            BaseActivity.reportLog("check_anti", "1", userInfoModel, "0", "", "" + response.code, response.custom_message, "", "", "", "", orderReqModel, "");
            // Codes are compared as strings, so "500027" matches. A null code matches none of the
            // cases and falls through to goToCashier.
            if (TextUtils.equals(response.code, String.valueOf(500027))
                    || TextUtils.equals(response.code, String.valueOf(500030))) {
                canPay = false;
                // The limit layout is shown only in this branch. The message is passed through
                // CommonTools.str2Html and then rendered as HTML.
                antiPayRootLayout.setVisibility(View.VISIBLE);
                healthPayText.setText(Html.fromHtml(CommonTools.str2Html(response.limit_message)));
            }
            else if(TextUtils.equals(response.code, String.valueOf(720002))) {
                // Code 720002 leaves without opening either cashier.
                cancel();
            }
            else {
                goToCashier();
            }
        }
    }

    /**
     * 判断失败
     */
    @Override
    public void onCheckFailed(AntiPayResModel response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 4763,
                new Class[]{AntiPayResModel.class}, void.class).isSupported) {
            return;
        }
        // Unlike the success path, this logs response.message rather than custom_message. It still
        // continues to the cashier, so a failed check never blocks payment.
        BaseActivity.reportLog("check_anti", "1", userInfoModel, "0", "", "" + response.code, response.message, "", "", "", "", orderReqModel, "");
        goToCashier();
    }

    @Override
    public int getLayoutId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4756, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Layout and view ids are resolved by name at run time through ResourceIds.
        return ResourceIds.getLayoutId(context, "gsc_activity_minor_anti_pay");
    }

    @Override
    public void bindViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4757, new Class[0], void.class).isSupported) {
            return;
        }
        antiPayRootLayout = (LinearLayout) findViewById(ResourceIds.getViewId(context, "ll_gsc_anti_pay_root"));
        healthPayText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_health_pay"));
        healthPaySubmitText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_health_pay_submit"));
        //返回
        titleBackIcon = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        //关闭
        titleCloseIcon = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
        titleLogoIcon = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        smallTitleLogoLayout = (LinearLayout) findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        smallTitleLogoText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void initListeners() {
         if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4758, new Class[0], void.class).isSupported) {
             return;
         }
         healthPaySubmitText.setOnClickListener(clickListener);
         // The check starts as soon as the listener is set. Its callbacks touch antiPayRootLayout
         // and healthPayText, so bindViews must have run before any response arrives.
         requestCheck();
    }

    @Override
    public void initPresenter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4760, new Class[0], void.class).isSupported) {
            return;
        }
        // The presenter gets this activity as its view, so it can call back onCheckResult or
        // onCheckFailed.
        presenter = new AntiPayPresenter();
        presenter.setView(this);
    }

    @Override
    public void onCustomClicks(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4761, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        // The submit id is looked up by name on each click. Only that view reacts, and canPay
        // decides whether it pays or cancels.
        if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_health_pay_submit")) {
            if (canPay) {
                goToCashier();
            }
            else {
                cancel();
            }
        }
    }

    @Override
    public void showSmallTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4762, new Class[0], void.class).isSupported) {
            return;
        }
        // Swaps the large logo for the small titled one. Back and close use INVISIBLE, so they
        // keep their space in the title bar.
        titleLogoIcon.setVisibility(View.GONE);
        smallTitleLogoLayout.setVisibility(View.VISIBLE);
        titleBackIcon.setVisibility(View.INVISIBLE);
        titleCloseIcon.setVisibility(View.INVISIBLE);
        smallTitleLogoText.setText(ResourceIds.getStringId(context, "gsc_string_prompt"));
    }

    public final void requestCheck() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4759, new Class[0], void.class).isSupported) {
            return;
        }
        // orderReqModel is sent as injected, so a missing "key_req" extra reaches the presenter as
        // null.
        presenter.requestAntiPay(orderReqModel);
    }

    public final void goToCashier() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4765, new Class[0], void.class).isSupported) {
            return;
        }
        // Reached from the success path, from the failure path and from a submit click while
        // canPay is true. closePage runs first on each of them.
        closePage();
        /**
         * 云游戏渠道，跳转到云游戏收银台
         */
        if (com.calvalio.base.utils.CommonTools.isCloudGame(this.context)) {
            // Both routes get the same two models under the keys this activity was injected with.
            // The cashier can therefore read them the same way.
            Router.getInstance().build("/gsc_cloud_cashier_library/YyxCashierH5Activity")
                    .withParcelable("key_req", orderReqModel)
                    .withParcelable("model", userInfoModel)
                    .navigation();
        } else {
            //其他渠道，跳转到普通收银台
            Router.getInstance().build("/gsc_cashier_h5_library/CashierH5Activity")
                    .withParcelable("key_req", orderReqModel)
                    .withParcelable("model", userInfoModel)
                    .navigation();
        }
    }
}
