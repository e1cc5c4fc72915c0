/*
 * Runs an in-app checkout. Once a user is found, it asks the presenter to create an order, loads
 * the returned cashier page in a WebView, and acts on pseudo-URLs and JavaScript calls from that
 * page to start Alipay, WeChat app, WeChat H5, PayPal or gateway payments. Results come back
 * through presenter callbacks, the Alipay SDK on a pool thread, a local "wei_pay" broadcast, and
 * lifecycle hooks that re-query the order after an external app returns. Each outcome goes to a
 * few handlers that either schedule another order query, counted down from a configured retry
 * budget, or report the result and notify the caller. Boolean flags record which external flow is
 * in progress, and URL interception, onPause, onResume, onRestart and the receiver all share them.
 */
package com.calvalio.cashier_h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.obratix.android.helper.LoadingHelper;
import com.obratix.android.model.PaypalOrderInfo;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.GlobalSettings;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.model.CallBackModel;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.CommonDialog;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.LoadProgressDialog;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.base.utils.ThreadPoolHelper;
import com.calvalio.base.utils.WebViewUtils;
import com.calvalio.cashier_h5.model.AddOrderResModel;
import com.calvalio.cashier_h5.model.HeePayModel;
import com.calvalio.cashier_h5.model.PayResult;
import com.calvalio.cashier_h5.model.PaypalResModel;
import com.calvalio.cashier_h5.model.QueryOrderResModel;
import com.calvalio.cashier_h5.model.WeiPayModel;
import com.calvalio.cashier_h5.mvp.CashierPresenter;
import com.calvalio.cashier_h5.mvp.CashierView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 收银台页面
 *
 */
public class CashierH5Activity extends BaseActivity<CashierPresenter> implements CashierView {

    public WebView webView;
    public LinearLayout loadingLayout, errorLayout;
    public ImageView closeButton;
    public TextView refreshButton;
    /**
     * Order request and user come from the injected intent extras. userInfo may instead come from
     * the last logged-in user in checkLogin, and getOrderIdentifier assumes orderReq is not null.
     */
    public OrderReqModel orderReq;
    public UserInfoModel userInfo;
    public LoadProgressDialog progressDialog;
    /**
     * Created in registerWechat, or lazily in payWechat. It stays null when the order carries no
     * WeChat app id and no quickpay_wechat URL is seen.
     */
    public IWXAPI wxApi;
    /**
     * Host of the cashier URL, set in onOrderCreated and passed to the PayPal helpers.
     */
    public String host;
    /**
     * registerWechatReceiver replaces this instance before registering. onDestroy unregisters
     * whichever instance is held, inside a try block.
     */
    public ReceiveBroadCast wxReceiver = new ReceiveBroadCast();
    /**
     * Set by the heepay and WeChat H5 flows so that a following weixin: link is launched once.
     * resetPayFlags clears these flags together.
     */
    public boolean wechatPending = false;
    public boolean h5Pending = false;
    /**
     * True once an external app was launched from a weixin: link. onPause and onResume use it to
     * re-query the order when the user comes back.
     */
    public boolean wechatOpened = false;
    public boolean h5Opened = false;
    /**
     * Set when the quickpay_wechat flow starts. onRestart reloads the page unless restartGuard
     * shows that the WeChat result broadcast already arrived.
     */
    public boolean reloadOnRestart = false;
    public boolean restartGuard = false;
    /**
     * Set by onPause during an external payment. If the screen is left again before the delayed
     * query posted in onResume runs, that query is skipped.
     */
    public boolean pausedDuringPay = false;
    /**
     * Remaining re-queries for Alipay (type "1") and WeChat (type "2") orders. Both start at the
     * configured retry count in initWebView and only count down.
     */
    public int orderQueryRetries;
    public int payQueryRetries;
    public String orderNo;
    /**
     * Set while the error layout is visible, so onPageFinished does not replace it with the
     * WebView.
     */
    public boolean errorShown = false;
    public String requestId = "";
    /**
     * Created during construction on the main thread, so delayed retries and checks posted through
     * it run on the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * Same object as presenter, kept under a second name.
     */
    public CashierPresenter paypalOrderVerifier;

    @Override
    public void onCustomClicks(View v) {
        // Close asks for confirmation before cancelling. Refresh reloads the current page and is
        // ignored if the WebView was never found.
        if (v.getId() == ResourceIds.getViewId(context, "iv_gs_cashier_h5_close")) {
            showCancelDialog();
        } else if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_refresh_cashier_h5_submit")) {
            if (webView != null) {
                webView.reload();
            }
        }
    }

    @Override
    public int getLayoutId() {
        // WebViewUtils.prepare runs before the layout id is handed back, so it precedes any use of
        // this layout.
        WebViewUtils.prepare(context);
        return ResourceIds.getLayoutId(context, "gsc_activity_cashier_h5");
    }

    @Override
    public void initViews() {
        closeButton = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_cashier_h5_close"));
        webView = (WebView) findViewById(ResourceIds.getViewId(context, "wb_gsc_cashier_h5"));
        loadingLayout = (LinearLayout) findViewById(ResourceIds.getViewId(context, "gsc_ll_cashier_h5_load"));
        errorLayout = (LinearLayout) findViewById(ResourceIds.getViewId(context, "gsc_ll_cashier_h5_error"));
        refreshButton = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_refresh_cashier_h5_submit"));
    }

    @Override
    public void bindListeners() {
        closeButton.setOnClickListener(clickListener);
        refreshButton.setOnClickListener(clickListener);
        // checkLogin starts the whole order flow from here, so initViews must already have found
        // the WebView and the buttons.
        checkLogin();
    }

    @Override
    public void initData() {
    }

    @Override
    public boolean useDefaultConfig() {
        return true;
    }

    @Override
    public void initPresenter() {
        presenter = new CashierPresenter();
        presenter.attachView(this);
        paypalOrderVerifier = presenter;
    }

    /**
     * Uses the injected user, or falls back to the last logged-in user from the local database.
     * Without a uid and access key it reports a failed check and shows the login dialog instead of
     * creating an order.
     */
    public final void checkLogin() {
        if (userInfo == null) {
            userInfo = UserDatabase.getInstance(context).getLastLoginUser();
        }
        if (userInfo == null || TextUtils.isEmpty(userInfo.uid) || TextUtils.isEmpty(userInfo.access_key)) {
            reportEvent("check_login", "0", null, "0", "", "0", "", "", "", "", "", orderReq, requestId);
            showNoLoginDialog();
            return;
        }
        reportEvent("check_login", "1", userInfo, "0", "", "0", "", "", "", "", "", orderReq, requestId);
        // Stores the user globally before initWebView and the later page handling, which read
        // UpDataModel values such as the SDK version and app id.
        UpDataModel.setInfo(userInfo);
        initWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the WeChat order (query type "2") when returning from an external WeChat app
        // or H5 launch.
        if (wechatOpened || h5Opened) {
            // On API 28 and above the query waits getPayCheckDelay while showing progress. If
            // onPause sets pausedDuringPay in that window, the query is skipped but the progress
            // is still hidden.
            if (Build.VERSION.SDK_INT >= 28) {
                pausedDuringPay = false;
                showProgress();
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        if (!pausedDuringPay) {
                            wechatPending = false;
                            h5Pending = false;
                            presenter.queryOrder(orderNo, "2", userInfo);
                        }
                        hideProgress();
                    }
                }, GlobalSettings.getInstance().getPayCheckDelay());
            } else {
                // On older versions the query runs at once. Only the pending flags are cleared
                // here; the opened flags stay set.
                wechatPending = false;
                h5Pending = false;
                presenter.queryOrder(orderNo, "2", userInfo);
            }
        }
    }

    /**
     * Needs a logged-in user. It registers the WeChat result receiver, resets both retry budgets,
     * and wires the WebView clients and the "android" JavaScript bridge. It then requests order
     * creation, whose result arrives in onOrderCreated or onOrderFailed.
     */
    public final void initWebView() {
        progressDialog = new LoadProgressDialog(this, false);
        registerWechatReceiver();
        orderQueryRetries = payQueryRetries = GlobalSettings.getInstance().getQueryRetryCount();
        WebViewUtils.configure(webView, this);
        webView.setWebViewClient(new CashierWebViewClient());
        webView.setWebChromeClient(new CashierWebChromeClient());
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void finishWithResult(final String json) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Reporting errors are swallowed so they cannot stop the result handling
                        // below.
                        try {
                            reportEvent("result_pay", "1", userInfo, "6666", "paypal支付", "0", "" + json, "quick_paypal", "", "", orderNo, orderReq, requestId);
                        } catch (Throwable e) {

                        }
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                // Expects an object with type, state and data. Only type "1" with
                                // state "1" and a data object forwards orderId and rechargeOrderNo
                                // to PayPalHelper. Every other shape ends as code 5400, with a
                                // detail naming the failed check.
                                JSONObject j = new JSONObject(json);
                                String type = j.optString("type");
                                String stateStr = j.optString("state");
                                JSONObject data = j.optJSONObject("data");
                                if (TextUtils.equals("1", type)) {
                                    if (TextUtils.equals("1", stateStr)) {
                                        if (data != null) {
                                            String orderId = data.optString("orderId");
                                            String rechargeOrderNo = data.optString("rechargeOrderNo");
                                            String statusStr = data.optString("status");
                                            PayPalHelper.reportPayPalOrder(host, CashierH5Activity.this, orderId, rechargeOrderNo);
                                        } else {
                                            handlePayFailure("paypal支付失败", 5400, "data_is_null", 0, "quick_paypal");
                                        }
                                    } else {
                                        handlePayFailure("paypal支付失败", 5400, "state_is_not_1", 0, "quick_paypal");
                                    }
                                } else {
                                    handlePayFailure("paypal支付失败", 5400, "type_is_not_1", 0, "quick_paypal");
                                }
                            } catch (Throwable e) {
                                handlePayFailure("paypal支付失败", 5400, "" + e.getMessage(), 0, "quick_paypal");
                            }
                        } else {
                            handlePayFailure("paypal支付失败", 5400, "json_is_not_1", 0, "quick_paypal");
                        }
                    }
                });
            }

            @JavascriptInterface
            public void startPaySdk(final String payType, String extra, final String orderInfo) {
                if (payType.equals("alipay")) {
                    startAlipay(orderInfo);
                }
            }
        }, "android");
        reportEvent("add_order", "1", userInfo, "0", "", "0", "", "", "", "", "", orderReq, requestId);
        presenter.addOrder(orderReq, userInfo);
    }

    /**
     * Registers the app id with WeChat. It reports support only when the app is installed and its
     * API level reaches the SDK's payment minimum; the result becomes the isSupportWechat page
     * parameter.
     */
    public final boolean registerWechat() {
        wxApi = WXAPIFactory.createWXAPI(this, UpDataModel.wxappid);
        wxApi.registerApp(UpDataModel.wxappid);
        return wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * Listens for the local "wei_pay" action that carries the WeChat result.
     */
    public final void registerWechatReceiver() {
        wxReceiver = new ReceiveBroadCast();
        IntentFilter msgFilter = new IntentFilter();
        msgFilter.addAction("wei_pay");
        // API 33 requires an export flag for runtime receivers. Older versions instead restrict
        // senders with an app-specific permission string.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(wxReceiver, msgFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxReceiver, msgFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * Has only one button. Cancelling hands off to handleNotLoggedIn without creating an order.
     */
    public final void showNoLoginDialog() {
        CommonDialog.show(context, ResourceIds.getLayoutId(context, "gsc_dialog_cashier_no_login")).setCancelOnTouchOutside(false).bindClickListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, int which) {
                if (which == ResourceIds.getViewId(context, "tv_gs_dialog_cancel_submit")) {
                    dialog.cancel();
                    handleNotLoggedIn();
                }
            }
        }, ResourceIds.getViewId(context, "tv_gs_dialog_cancel_submit"));
    }

    /**
     * Confirming logs a manual close and ends as failure 5600. That code is not 7002, so
     * handlePayFailure reports and notifies at once without a re-query.
     */
    public final void showCancelDialog() {
        CommonDialog.show(context, ResourceIds.getLayoutId(context, "gsc_dialog_cashier_cancel")).setCancelOnTouchOutside(false).bindClickListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, int which) {
                if (which == ResourceIds.getViewId(context, "tv_gs_dialog_cancel_submit")) {
                    dialog.cancel();
                    trackPay("close", true, "", "");
                    handlePayFailure("用户取消交易", 5600, "", 0, "no_payment_method");
                } else if (which == ResourceIds.getViewId(context, "tv_gs_dialog_cancel_cancel")) {
                    dialog.cancel();
                }
            }
        }, ResourceIds.getViewId(context, "tv_gs_dialog_cancel_submit"), ResourceIds.getViewId(context, "tv_gs_dialog_cancel_cancel"));
    }

    public final void showLoading() {
        try {
            // Resetting errorShown lets the next onPageFinished reveal the WebView. View errors
            // are logged, not thrown.
            errorShown = false;
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } catch (Throwable e) {
            logError("web", e);
        }
    }

    public final void showErrorPage() {
        errorShown = true;
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    public final void showWebView() {
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOrderCreated(AddOrderResModel orderModel) {
        // Stores the order number, request id and WeChat app id, the last globally, then opens the
        // cashier page with extra parameters.
        requestId = orderModel.requestId;
        orderNo = orderModel.order_no;
        UpDataModel.wxappid = orderModel.wx_appid;
        host = CommonTools.getHost(orderModel.cashier_url);
        boolean isWxappidNotEmpty = !TextUtils.isEmpty(UpDataModel.wxappid);
        boolean isSupportWechat = false;
        // isSupportWechat stays false when the order carries no WeChat app id, without touching
        // the WeChat API.
        if (isWxappidNotEmpty) {
            isSupportWechat = registerWechat();
        } else {
            isSupportWechat = false;
        }
        reportEvent("result_order", "1", userInfo, "1", "add_order_success", orderModel.code, orderModel.message, "", "", "", orderNo, orderReq, requestId);
        // Parameters are joined with '&', so they extend a query string that cashier_url already
        // has. Example: a cashier_url ending in ?id=7, with version V, WeChat available and access
        // key K, becomes ...?id=7&supportSdk=alipay&version=V&isSupportWechat=true&accessKey=K.
        String paramsStr = "&supportSdk=alipay&version=" + UpDataModel.getSdk_ver() + "&isSupportWechat=" + isSupportWechat;
        String cashierUrl = orderModel.cashier_url + paramsStr;
        cashierUrl = cashierUrl + "&accessKey=" + userInfo.access_key;
        webView.loadUrl(cashierUrl);
    }

    @Override
    public void onOrderFailed(AddOrderResModel orderModel, final boolean adjust) {
        requestId = orderModel.requestId;
        reportEvent("result_order", "0", userInfo, "0", "add_order_failed", orderModel.code, orderModel.custom_message, "", "", "", "", orderReq, requestId);
        // Codes -15, 200003 and -410 route to the upgrade, real-name and limit screens and close
        // this one. Any other code ends here: as a plain failure when adjust is set, or otherwise
        // as a callback carrying the server code.
        if (TextUtils.equals(String.valueOf(-15), orderModel.code)) {
            //游客账号升级
            Router.getInstance().build("/gsc_tourist_library/TouristAccountUpgradeActivity").withParcelable("order", orderReq).withString("key_from", "key_from_pay").navigation(this);
            finishPage();
        } else if (TextUtils.equals(String.valueOf(200003), orderModel.code)) {//强制实名
            Router.getInstance().build("/gsc_realname_auth_web_library/RealNameWebActivity").withParcelable("model", userInfo).withParcelable("order", orderReq).withString("key_from", "key_from_pay").navigation(this);
            finishPage();
        } else if (TextUtils.equals(String.valueOf(-410), orderModel.code)) {//限额
            Router.getInstance().build("/gsc_limit_pay_library/LimitPayActivity").withString("message", orderModel.message).navigation(this);
            finishPage();
        } else {
            if (adjust) {
                notifyFailure(orderModel.message);
            } else {
                notifyCallback(orderModel.code, orderModel.message);
            }
        }
    }

    @Override
    public void onPaypalResult(final PaypalResModel paypalResModel, final String orderNumber, final String statusStr) {
        // First updates the PayPal order record. Statuses "3" and "4" go through updateOrder and
        // all others through finishOrder; errors here are ignored.
        try {
            PaypalOrderInfo paramsModel = new PaypalOrderInfo(statusStr, orderNumber);
            paramsModel.setHost(host);
            if (TextUtils.equals("3", paypalResModel.paypal_status) || TextUtils.equals("4", paypalResModel.paypal_status)) {
                LoadingHelper.instance.updateOrder(paramsModel);
            } else {
                LoadingHelper.instance.finishOrder(paramsModel);
            }
        } catch (Throwable e) {

        }
        // Status "2" is success. "1", "3" and "4" fail with that number as sub-code, and any other
        // value fails with 0.
        if (TextUtils.equals("2", paypalResModel.paypal_status)) {
            handlePaySuccessWithOrder(orderNumber, statusStr, "quick_paypal");
        } else if (TextUtils.equals("1", paypalResModel.paypal_status)) {
            handlePayError(orderNumber, "paypal支付失败", 5400, "", 1, "quick_paypal");
        } else if (TextUtils.equals("3", paypalResModel.paypal_status)) {
            handlePayError(orderNumber, "paypal支付失败", 5400, "", 3, "quick_paypal");
        } else if (TextUtils.equals("4", paypalResModel.paypal_status)) {
            handlePayError(orderNumber, "paypal支付失败", 5400, "", 4, "quick_paypal");
        } else {
            handlePayError(orderNumber, "paypal支付失败", 5400, "", 0, "quick_paypal");
        }
    }

    @Override
    public void onPaypalError(final PaypalResModel model, String orderNumber) {
        try {
            // Uses the server code as sub-code. A non-numeric or missing code falls back to -1
            // through the caught exception.
            handlePayError(orderNumber, "paypal支付失败", 5400, model.custom_message, Integer.valueOf(model.code), "quick_paypal");
        } catch (Throwable e) {
            handlePayError(orderNumber, "paypal支付失败", 5400, model.custom_message, -1, "quick_paypal");
        }
    }

    @Override
    public void onQueryResult(final QueryOrderResModel queryOrderResModel, final String queryType) {
        // Query type "1" is Alipay and "2" is WeChat. pay_status "1" is success and "0" maps to
        // 7002, which may trigger a re-query. "2" and other numbers fail with that sub-code, and
        // non-numeric values use -1.
        if (TextUtils.equals("1", queryType)) {
            if (TextUtils.equals("1", queryOrderResModel.pay_status)) {
                handlePaySuccess("quickpay_alipay");
            } else if (TextUtils.equals("0", queryOrderResModel.pay_status)) {
                // Goes through handlePayFailure, which re-queries on 7002 while orderQueryRetries
                // lasts.
                handlePayFailure("支付宝交易失败", 7002, "", 0, "quickpay_alipay");
            } else if (TextUtils.equals("2", queryOrderResModel.pay_status)) {
                handlePayFailure("支付宝交易失败", 5500, "", 2, "quickpay_alipay");
            } else {
                try {
                    handlePayFailure("支付宝交易失败", 5500, "", Integer.valueOf(queryOrderResModel.pay_status), "quickpay_alipay");
                } catch (Throwable e) {
                    handlePayFailure("支付宝交易失败", 5500, "", -1, "quickpay_alipay");
                }
            }
        } else if (TextUtils.equals("2", queryType)) {
            if (TextUtils.equals("1", queryOrderResModel.pay_status)) {
                handleWechatSuccess("quickpay_wechat");
            } else if (TextUtils.equals("0", queryOrderResModel.pay_status)) {
                // WeChat results use showPayError. It also retries, but spends payQueryRetries and
                // ends with a delayed callback.
                showPayError("微信未支付", 7002, "", 0, "quickpay_wechat");
            } else if (TextUtils.equals("2", queryOrderResModel.pay_status)) {
                showPayError("微信未支付", 5300, "", 2, "quickpay_wechat");
            } else {
                try {
                    showPayError("微信未支付", 5300, "", Integer.valueOf(queryOrderResModel.pay_status), "quickpay_wechat");
                } catch (Throwable e) {
                    showPayError("微信未支付", 5300, "", -1, "quickpay_wechat");
                }
            }
        }
    }

    @Override
    public void onQueryError(final QueryOrderResModel orderModel, final String queryType) {
        // Query failures use 7004. For Alipay this is final because handlePayFailure retries only
        // 7002, while the WeChat path through showPayError retries 7004 too.
        if (TextUtils.equals("1", queryType)) {
            try {
                handlePayFailure("查单失败", 7004, orderModel.custom_message, Integer.valueOf(orderModel.code), "quickpay_alipay");
            } catch (Throwable e) {
                handlePayFailure("查单失败", 7004, orderModel.custom_message, -1, "quickpay_alipay");
            }
        } else if (TextUtils.equals("2", queryType)) {
            try {
                showPayError("查单失败", 7004, orderModel.custom_message, Integer.valueOf(orderModel.code), "quickpay_wechat");
            } catch (Throwable e) {
                showPayError("查单失败", 7004, orderModel.custom_message, -1, "quickpay_wechat");
            }
        }
    }

    /**
     * Reports, tracks and notifies success with the caller's order identifier and the server order
     * number. It returns true so URL handlers can return it to consume the load.
     */
    public boolean handlePaySuccess(String payType) {
        reportEvent("result_pay", "1", userInfo, "0", "", "0", "", payType, "", "", orderNo, orderReq, requestId);
        reportPayResult("1", payType);
        CallBackModel callBackModel = new CallBackModel("0", "支付成功", getOrderIdentifier(), orderNo);
        notifySuccess(callBackModel);
        return true;
    }

    /**
     * WeChat failure path. It keeps the progress dialog up and, for 7002 or 7004 while
     * payQueryRetries is positive, re-queries after the configured interval instead of failing.
     * Example: with a retry count of 2, the first two 7002 results schedule queries and the third
     * in a row is reported.
     */
    public void showPayError(final String message, final int code, String detail, int subCode, String payType) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        if ((code == 7004 || code == 7002) && payQueryRetries > 0) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The budget is decremented only when the delayed query runs, not when it is
                    // scheduled.
                    payQueryRetries--;
                    presenter.queryOrder(orderNo, "2", userInfo);
                }
            }, GlobalSettings.getInstance().getQueryRetryInterval());
        } else {
            // Out of retries or a non-retryable code: dismisses the dialog and reports. It then
            // returns 7004 for query errors and 1000 for anything else through finishWithCallback.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            reportEvent("result_pay", "0", userInfo, "" + code, message, "" + subCode, detail, payType, "", "", orderNo, orderReq, requestId);
            reportPayResult("0", payType);
            if (code == 7004) {
                finishWithCallback(new CallBackModel("7004", message, getOrderIdentifier()));
            } else {
                finishWithCallback(new CallBackModel("1000", message, getOrderIdentifier()));
            }
        }
    }

    /**
     * Alipay and general failure path. It retries only code 7002, against orderQueryRetries with
     * query type "1"; other codes, or an exhausted budget, are reported and passed to
     * notifyFailure. Always returns true so URL handlers can return it.
     */
    public boolean handlePayFailure(final String message, final int code, String detail, int subCode, final String payType) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        if (code == 7002 && orderQueryRetries > 0) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    orderQueryRetries--;
                    presenter.queryOrder(orderNo, "1", userInfo);
                }
            }, GlobalSettings.getInstance().getQueryRetryInterval());
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            reportEvent("result_pay", "0", userInfo, "" + code, message, "" + subCode, detail, payType, "", "", orderNo, orderReq, requestId);
            reportPayResult("0", payType);
            notifyFailure(message);
        }
        return true;
    }

    public void handlePaySuccessWithOrder(final String orderNumber, final String statusStr, final String payType) {
        // PayPal success also records the PayPal order number and status in the report.
        reportEvent("result_pay", "1", userInfo, "0", "", "0", "", payType, orderNumber, statusStr, orderNo, orderReq, requestId);
        reportPayResult("1", payType);
        CallBackModel callBackModel = new CallBackModel("0", "支付成功", getOrderIdentifier(), orderNo);
        notifySuccess(callBackModel);
    }

    public void handlePayError(String orderNumber, String message, int code, String detail, int subCode, String payType) {
        // Final PayPal error, with no retry and no progress dialog.
        reportEvent("result_pay", "0", userInfo, "" + code, message, "" + subCode, detail, payType, orderNumber, "", orderNo, orderReq, requestId);
        reportPayResult("0", payType);
        notifyFailure(message);
    }

    public void handleWechatSuccess(final String payType) {
        reportEvent("result_pay", "1", userInfo, "0", "", "0", "", payType, "", "", orderNo, orderReq, requestId);
        reportPayResult("1", payType);
        CallBackModel callBackModel = new CallBackModel("0", "支付成功", getOrderIdentifier(), orderNo);
        notifySuccess(callBackModel);
    }

    public final void finishWithCallback(final CallBackModel callBackModel) {
        // Shows progress for 1.5 s before notifyCallback is called with the model's code and
        // message.
        showProgress();
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                hideProgress();
                notifyCallback(callBackModel.code, callBackModel.msg);
            }
        }, 1500L);
    }

    public final boolean payWechat(WeiPayModel payModel) {
        try {
            // The page's app id replaces the global one. The API object is created here only if
            // registerWechat did not already create it.
            UpDataModel.wxappid = payModel.getAppid();
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(this, payModel.getAppid());
                wxApi.registerApp(payModel.getAppid());
            }
            // A missing app or an unsupported version shows a toast instead of failing the order.
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(this, "未安装微信无法进行微信支付", Toast.LENGTH_SHORT).show();
                return true;
            }
            if (wxApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                Toast.makeText(this, "您的微信版本不支持微信支付", Toast.LENGTH_SHORT).show();
                return true;
            }
            PayReq req = new PayReq();
            req.appId = payModel.getAppid();
            req.partnerId = payModel.getPartnerid();
            req.prepayId = payModel.getPrepayid();
            req.nonceStr = payModel.getNoncestr();
            req.timeStamp = payModel.getTimestamp();
            // The package field is a fixed value, not taken from the page parameters.
            req.packageValue = "Sign=WXPay";
            req.sign = payModel.getSign();
            wxApi.sendReq(req);
            // Every path, including exceptions, returns true so the WebView never loads the
            // pseudo-URL. The outcome arrives later through the wei_pay broadcast.
            return true;
        } catch (Throwable e) {
            return true;
        }
    }

    public final boolean startAlipay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on the pool thread and its result is
        // posted back to the UI thread. The method itself returns true immediately.
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            public void run() {
                try {
                    PayTask alipay = new PayTask((Activity) context);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    // A null result becomes an empty map so PayResult can still be built; it then
                    // falls through to the order query.
                    if (result == null) {
                        result = new HashMap<String, String>();
                    }
                    final Map<String, String> finalResult = result;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            PayResult payResult = new PayResult(finalResult);
                            String resultStatus = payResult.getResultStatus();
                            // Only "9000" counts as success without asking the server. Every other
                            // status, including a user cancel, is checked by an Alipay order
                            // query.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                handlePaySuccess("quickpay_alipay");
                            } else {
                                presenter.queryOrder(orderNo, "1", userInfo);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    // SDK exceptions end as 5502 without a re-query.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            handlePayFailure("支付宝内部异常", 5502, e.getMessage(), 0, "quickpay_alipay");
                        }
                    });
                }
            }
        });
        return true;
    }

    public final boolean payPaypal(String[] paramsList) {
        // Hands the '&'-split page parameters to PayPalHelper, whose return value decides whether
        // the WebView load is consumed.
        return PayPalHelper.startPayPalPayment(paramsList, this);
    }

    @Override
    public void onDestroy() {
        // Detaches the chrome client before destroying the WebView and stops the PayPal service.
        // The receiver is registered only when initWebView ran, and unregistering an unknown
        // receiver throws IllegalArgumentException, so that call sits inside try.
        super.onDestroy();
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.destroy();
        }
        PayPalHelper.stopPayPalService(this);
        try {
            if (wxReceiver != null) {
                unregisterReceiver(wxReceiver);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to PayPalHelper along with the cashier host.
        PayPalHelper.onPayPalActivityResult(host, CashierH5Activity.this, requestCode, resultCode, data);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // After a quickpay_wechat launch, coming back reloads the cashier page once, unless the
        // WeChat broadcast set restartGuard first.
        if (reloadOnRestart && !restartGuard) {
            webView.reload();
            reloadOnRestart = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wechatOpened || h5Opened) {
            pausedDuringPay = true;
        }
    }

    /**
     * Clears every external-payment flag. Each setter below calls it first, so only one flow is
     * marked at a time.
     */
    public final void resetPayFlags() {
        wechatPending = false;
        h5Pending = false;
        wechatOpened = false;
        h5Opened = false;
        reloadOnRestart = false;
        restartGuard = false;
    }

    public final void setWechatPendingFlag() {
        resetPayFlags();
        wechatPending = true;
    }

    public final void setReloadOnRestartFlag() {
        resetPayFlags();
        reloadOnRestart = true;
    }

    public final void setH5PendingFlag() {
        resetPayFlags();
        h5Pending = true;
    }

    public final String getOrderIdentifier() {
        // Prefers the caller's out_trade_no, then product_id, else an empty string. orderReq must
        // not be null here.
        if (!TextUtils.isEmpty(orderReq.getOut_trade_no())) {
            return orderReq.getOut_trade_no();
        }
        if (!TextUtils.isEmpty(orderReq.getProduct_id())) {
            return orderReq.getProduct_id();
        }
        return "";
    }

    public final void reportPayResult(String result, String type) {
        // Any result other than "1" maps to tracking status "2".
        if (TextUtils.equals("1", result)) {
            trackPay("pay_result", false, mapPayType(type), "1");
        } else {
            trackPay("pay_result", false, mapPayType(type), "2");
        }
    }

    public final void trackPay(String action, boolean isAuto, String type, String status) {
        HashMap<String, String> map = new HashMap<>();
        // Only pay_result and choose_pay_type add fields. Other actions, such as close, are
        // tracked with an empty map.
        if (TextUtils.equals(action, "pay_result")) {
            map.put("type", type);
            map.put("result", status);
        }
        if (TextUtils.equals(action, "choose_pay_type")) {
            map.put("type", type);
        }
        trackEvent("gsc_cashier_h5_library", "pay", action, isAuto, map);
    }

    public final String mapPayType(String payType) {
        // Tracking code for each pay type string, from "1" for quickpay_alipay to "6" for
        // quickpay_heepay; unrecognised strings give "7".
        switch (payType) {
            case "quickpay_alipay": {
                return "1";
            }
            case "quick_paypal": {
                return "2";
            }
            case "quickpay_wechat": {
                return "3";
            }
            case "quickpay_wechath5": {
                return "4";
            }
            case "bilipayment": {
                return "5";
            }
            case "quickpay_heepay": {
                return "6";
            }
            default: {
                return "7";
            }
        }
    }

    /**
     * Intercepts the pseudo-URLs the cashier page navigates to and turns each into a payment flow.
     * Returning true stops the WebView from loading them.
     */
    public class CashierWebViewClient extends WebViewClient {
        /**
         * Holds only the first URL seen under app id "11" and is never replaced afterwards.
         */
        public String lastUrl = null;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // For app id "11", a later load of exactly that first URL, compared
            // case-insensitively, is treated as a back press.
            if (UpDataModel.getApp_id().equalsIgnoreCase("11")) {
                if (lastUrl == null) {
                    lastUrl = url;
                } else {
                    if (lastUrl.equalsIgnoreCase(url)) {
                        onBackPressed();
                        return true;
                    }
                }
            }
            // The bilipayment result link carries the outcome in its path. A path containing
            // "success" succeeds; anything else fails with code 5200 and the error_msg query
            // value, which may be null.
            if (url.startsWith("http://bilipaymentresult")) {
                trackPay("choose_pay_type", true, mapPayType("bilipayment"), "");
                resetPayFlags();
                Uri uri = Uri.parse(url);
                if (uri.getPath() != null && uri.getPath().contains("success")) {
                    return handlePaySuccess("bilipayment");
                } else if (uri.getPath() != null && uri.getPath().contains("failure")) {
                    String msg = uri.getQueryParameter("error_msg");
                    return handlePayFailure(msg, 5200, "", 0, "bilipayment");
                }
                String msg = uri.getQueryParameter("error_msg");
                return handlePayFailure(msg, 5200, "", 0, "bilipayment");
            } else if (url.startsWith("http://quickpay_wechat/")) {
                trackPay("choose_pay_type", true, mapPayType("quickpay_wechat"), "");
                // Marks a reload on restart so the page refreshes after returning from WeChat,
                // unless the result broadcast arrives first.
                setReloadOnRestartFlag();
                String str = url.replace("http://quickpay_wechat/", "");
                // split drops trailing empty strings, so the array is empty only when the rest
                // consists of '&' characters alone. An empty rest gives one empty item.
                String[] paramsList = str.split("&");
                if (paramsList.length == 0) {
                    return handlePayFailure("微信支付失败", 5300, "数组为0", 0, "quickpay_wechat");
                }
                WeiPayModel payModel = new WeiPayModel();
                // Each item is matched by substring in a fixed order. Its value is what remains
                // after removing the key name and every '='. Example: "noncestr=ab12" gives
                // "ab12".
                for (String item : paramsList) {
                    if (item.contains("appid")) {
                        payModel.setAppid(item.replace("appid", "").replace("=", ""));
                    } else if (item.contains("noncestr")) {
                        payModel.setNoncestr(item.replace("noncestr", "").replace("=", ""));
                    } else if (item.contains("partnerid")) {
                        payModel.setPartnerid(item.replace("partnerid", "").replace("=", ""));
                    } else if (item.contains("prepayid")) {
                        payModel.setPrepayid(item.replace("prepayid", "").replace("=", ""));
                    } else if (item.contains("sign")) {
                        payModel.setSign(item.replace("sign", "").replace("=", ""));
                    } else if (item.contains("timestamp")) {
                        payModel.setTimestamp(item.replace("timestamp", "").replace("=", ""));
                    }
                }
                // All seven fields must be non-empty before payWechat is called; otherwise the
                // flow fails with 5300.
                if (!TextUtils.isEmpty(payModel.getAppid())
                        && !TextUtils.isEmpty(payModel.getPackageStr())
                        && !TextUtils.isEmpty(payModel.getNoncestr())
                        && !TextUtils.isEmpty(payModel.getPartnerid())
                        && !TextUtils.isEmpty(payModel.getTimestamp())
                        && !TextUtils.isEmpty(payModel.getPrepayid())
                        && !TextUtils.isEmpty(payModel.getSign())) {
                    return payWechat(payModel);
                }
                return handlePayFailure("微信支付失败", 5300, "参数为空", 0, "quickpay_wechat");
            } else if (url.startsWith("http://quickpay_paypal/")) {
                trackPay("choose_pay_type", true, mapPayType("quick_paypal"), "");
                resetPayFlags();
                String str = url.replace("http://quickpay_paypal/", "");
                // PayPal parameters are passed on after splitting, without being parsed here.
                String[] paramsList = str.split("&");
                if (paramsList.length == 0) {
                    return handlePayFailure("paypal支付失败", 5400, "数组为0", 0, "quick_paypal");
                }
                return payPaypal(paramsList);
            } else if (url.startsWith("http://quickpay_alipay/?")) {
                trackPay("choose_pay_type", true, mapPayType("quickpay_alipay"), "");
                resetPayFlags();
                String startApp = url.replace("http://quickpay_alipay/?", "");
                // On API levels above 18, a single trailing '/' is dropped before Base64 decoding.
                // Example: "xyz/" has length 4 and its last '/' at index 3, so it becomes "xyz".
                if (Build.VERSION.SDK_INT > 18) {
                    int len = startApp.length();
                    if (len == startApp.lastIndexOf('/') + 1) {
                        startApp = startApp.substring(0, len - 1);
                    }
                }
                // The decoded bytes are read as UTF-8. An empty result fails as 5500 instead of
                // starting the SDK.
                byte[] encodeByte = Base64.decode(startApp, Base64.DEFAULT);
                try {
                    startApp = new String(encodeByte, "UTF-8");
                } catch (Exception e) {
                    startApp = "";
                }
                if (TextUtils.isEmpty(startApp)) {
                    return handlePayFailure("支付宝交易失败", 5500, "参数为空", 0, "quickpay_alipay");
                }
                return startAlipay(startApp);
            } else if (url.startsWith("http://quickpay_heepay/")) {
                trackPay("choose_pay_type", true, mapPayType("quickpay_heepay"), "");
                // Marks WeChat as pending so the weixin: link that the loaded gateway page later
                // opens is launched externally once.
                setWechatPendingFlag();
                String str = url.replace("http://quickpay_heepay/", "");
                String[] paramsList = str.split("&");
                if (paramsList.length == 0) {
                    return handlePayFailure("微信支付失败", 5300, "数组为0", 0, "quickpay_heepay");
                }
                HeePayModel heePayModel = new HeePayModel();
                // Same substring parsing as the WeChat branch. version, agent_id, agent_bill_id
                // and agent_bill_time must all be found.
                for (String item : paramsList) {
                    if (item.contains("version")) {
                        heePayModel.setVersion(item.replace("version", "").replace("=", ""));
                    } else if (item.contains("agent_id")) {
                        heePayModel.setAgent_id(item.replace("agent_id", "").replace("=", ""));
                    } else if (item.contains("agent_bill_id")) {
                        heePayModel.setAgent_bill_id(item.replace("agent_bill_id", "").replace("=", ""));
                    } else if (item.contains("agent_bill_time")) {
                        heePayModel.setAgent_bill_time(item.replace("agent_bill_time", "").replace("=", ""));
                    }
                }

                if (!TextUtils.isEmpty(heePayModel.getVersion()) && !TextUtils.isEmpty(heePayModel.getAgent_bill_id()) && !TextUtils.isEmpty(heePayModel.getAgent_bill_time()) && !TextUtils.isEmpty(heePayModel.getAgent_id())) {
                    // Loads the payment gateway with the original parameter string rather than the
                    // parsed values.
                    String urlString = "https://pay.heepay.com/Payment/Index.aspx?" + str;
                    view.loadUrl(urlString);
                    return true;
                }
                return handlePayFailure("微信支付失败", 5300, "参数为空", 0, "quickpay_heepay");
            } else if (url.startsWith("http://quickpay_wechath5/") || url.startsWith("http://quickpay_wechatH5/")) {
                trackPay("choose_pay_type", true, mapPayType("quickpay_wechath5"), "");
                // Marks H5 as pending so the weixin: link reached from the mweb page is launched
                // once.
                setH5PendingFlag();
                String webStr;
                String realUrl;
                // Both capitalisations of the prefix are accepted and removed.
                if (url.startsWith("http://quickpay_wechatH5/")) {
                    webStr = url.replace("http://quickpay_wechatH5/", "");
                } else {
                    webStr = url.replace("http://quickpay_wechath5/", "");
                }
                if (webStr.contains("mweb_url")) {
                    String referer;
                    try {
                        // Removes the appid, device_info and mch_id pairs together with their
                        // trailing '&', then strips "mweb_url=" and URL-decodes the rest. Example:
                        // "appid=a&mweb_url=p%3Fq%3D1" becomes "p?q=1".
                        Pattern p = Pattern.compile("appid=(.*?)&|device_info=(.*?)&|mch_id=(.*?)&");
                        Matcher m = p.matcher(webStr);
                        webStr = m.replaceAll("");
                        webStr = webStr.replace("mweb_url=", "");
                        realUrl = URLDecoder.decode(webStr, "UTF-8");
                        String androidVersion = Build.VERSION.RELEASE;
                        // On Android 4.4 the target is reached through a script redirect inside a
                        // document loaded with a fixed base URL. Later versions load it directly,
                        // with that URL sent as the Referer header.
                        if (!TextUtils.isEmpty(androidVersion) && androidVersion.startsWith("4.4")) {
                            referer = "http://wechat-h5.example";
                            realUrl = "<script>window.location.href=\"" + realUrl + "\";</script>";
                            view.loadDataWithBaseURL(referer, realUrl, "text/html", "utf-8", null);
                        } else {
                            referer = "http://wechat-h5.example";
                            Map<String, String> headerMap = new HashMap<>();
                            headerMap.put("Referer", referer);
                            view.loadUrl(realUrl, headerMap);
                        }
                        return true;
                    } catch (Exception e) {
                        return handlePayFailure("微信支付失败", 5300, "参数为空", 0, "quickpay_wechath5");
                    }
                } else {
                    return handlePayFailure("微信支付失败", 5300, "数组为0", 0, "quickpay_wechath5");
                }
            } else if (url.startsWith("weixin:")) {
                try {
                    // The link opens an external app only while a flow is pending and not yet
                    // opened, so repeated links start it once. Setting the opened flag also makes
                    // onResume query the order; weixin: links outside a pending flow are
                    // swallowed.
                    if (wechatPending && !wechatOpened) {
                        wechatOpened = true;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else if (h5Pending && !h5Opened) {
                        h5Opened = true;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showToast("请检查是否安装新版客户端");
                    showPayError("请检查是否安装新版客户端", 5300, "数组为0", 0, "quickpay_wechat");
                }
                return true;
            }
            // Ordinary URLs fall through to the default handling and load in the WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every navigation starts by showing the loading layout.
            showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!errorShown) {
                showWebView();
            }
        }

        @Override
        public void onReceivedError(final WebView view, final int i, String s, String failingUrl) {
            // Reports the error and shows the error page 100 ms later. Once errorShown is set,
            // onPageFinished keeps the error page until the next page start.
            try {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        reportWebError("web_pay", "web", "0", null, "" + i, view.getUrl());
                        showErrorPage();
                    }
                }, 100L);
            } catch (Throwable e) {

            }
            super.onReceivedError(view, i, s, failingUrl);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (Build.VERSION.SDK_INT >= 23) {
                errorResponse.getStatusCode();
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default SSL handling is kept; only the primary error number is reported.
            super.onReceivedSslError(view, handler, error);
            try {
                reportWebError("web_pay", "web", "0", null, "" + error.getPrimaryError(), view.getUrl());
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Shows page alerts and confirms as native dialogs. Returning true tells the WebView the
     * dialog is handled here.
     */
    public class CashierWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            if (context != null && !((Activity) context).isFinishing()) {
                AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle("温馨提示").setMessage(message).setPositiveButton("确定", new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                // Not cancelable, so the JavaScript call is released only by the button calling
                // confirm.
                b.setCancelable(false);
                b.create();
                b.show();
            }
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            if (context != null && !((Activity) context).isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("温馨提示");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.setNeutralButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                // Not cancelable, so the page's confirm resolves only through the OK or cancel
                // button.
                builder.setCancelable(false);
                builder.create();
                builder.show();
            }
            return true;
        }
    }

    /**
     * Receives the WeChat result sent on the "wei_pay" action. Result code 0 is success, -1 and -3
     * trigger a WeChat order query, -2 is a user cancel, and anything else is an unknown error.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            if (b != null) {
                // Tells onRestart not to reload the page, since a result has arrived.
                restartGuard = true;
                // Stays -10 when the extra is missing or not an int, which lands in the default
                // branch.
                int result = -10;
                String message = "";
                try {
                    result = (int) b.get("wei_pay_result");
                    message = (String) b.get("wei_pay_result_message");
                } catch (Throwable e) {

                }
                switch (result) {
                    case 0: {
                        handleWechatSuccess("quickpay_wechat");
                        break;
                    }
                    case -1:
                    case -3: {
                        presenter.queryOrder(orderNo, "2", userInfo);
                        break;
                    }
                    case -2: {
                        showPayError("微信取消支付", 5300, message, result, "quickpay_wechat");
                        break;
                    }
                    default: {
                        showPayError("微信支付未知错误", 5300, message, result, "quickpay_wechat");
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Steps back through the page history first. Only at its start does back ask to cancel
            // the payment.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return;
            }
            showCancelDialog();
        } catch (Throwable e) {
        }
    }

}
