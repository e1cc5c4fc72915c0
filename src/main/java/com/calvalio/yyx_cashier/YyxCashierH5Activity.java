/*
 * Runs a web cashier: it checks for a logged-in user, requests an order through PayPresenter,
 * loads the returned cashier page in a WebView, and intercepts special URLs from that page to
 * start Alipay or WeChat H5 payments. Presenter callbacks then drive order queries, which repeat
 * after a delay while retry counters last and otherwise end in event reporting, a message or a
 * callback result. orderNo, requestId and userInfo are shared state, set by order creation and the
 * login check and read by the queries and order reports. Each of the three view-switching methods
 * leaves exactly one of the loading, error and web views visible.
 */
package com.calvalio.yyx_cashier;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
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

import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.GlobalSettings;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.model.CallBackModel;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.WebViewUtils;
import com.calvalio.base.utils.CommonDialog;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.LoadProgressDialog;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.yyx_cashier.model.YyxAddOrderResModel;
import com.calvalio.yyx_cashier.model.YyxQueryOrderResModel;
import com.calvalio.yyx_cashier.mvp.PayPresenter;
import com.calvalio.yyx_cashier.mvp.PayView;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YyxCashierH5Activity extends BaseActivity<PayPresenter> implements PayView {

    private static final String TAG = "YyxCashierH5Activity";

    /**
     * Filled by the generated injector from the intent extra "key_req"; getOutTradeNo reads it
     * without a null check, so it must be present.
     */
    public OrderReqModel orderReq;

    /**
     * Filled from the intent extra "model"; if absent, checkLoginState falls back to the last
     * logged-in user from UserDatabase.
     */
    public UserInfoModel userInfo;

    public ImageView closeButton;
    /**
     * Set by showErrorView and cleared by showLoadingView; onPageFinished reads it so a failed
     * load does not reveal the WebView.
     */
    public boolean isErrorShown = false;
    public WebView webView;
    public LoadProgressDialog progressDialog;

    public Handler handler = new Handler();
    /**
     * Retry budget for showPayFailed; retryCount is the separate budget for handlePayFailure.
     * loadCashierPage sets both from GlobalSettings.getMaxRetry.
     */
    public int maxRetryCount;
    public int retryCount;
    public String orderNo;
    /**
     * Empty until an order response arrives; both onOrderCreated and onOrderFailed overwrite it,
     * so reports carry the latest request id.
     */
    public String requestId = "";
    public LinearLayout loadingLayout;
    public LinearLayout errorLayout;
    public TextView refreshButton;

    @Override
    public void onCustomClicks(View view) {
        // View ids are resolved by name at click time through ResourceIds rather than compared
        // against R constants.
        if (view.getId() == ResourceIds.getViewId(context, "iv_gs_cashier_h5_close")) {
            showCancelDialog();
        } else if (view.getId() == ResourceIds.getViewId(context, "tv_gsc_refresh_cashier_h5_submit")) {
            if (webView != null) {
                webView.reload();
            }
        }
    }

    public final void showNoLoginDialog() {
        // The dialog cannot be dismissed by touching outside, and only the submit button is bound,
        // so the only way out is closing the activity.
        CommonDialog.show(context, ResourceIds.getLayoutId(context, "gsc_dialog_cashier_no_login"))
            .setCancelOnTouchOutside(false)
            .bindClickListener(new CommonDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(Dialog dialog, int which) {
                    if (which == ResourceIds.getViewId(context, "tv_gs_dialog_cancel_submit")) {
                        dialog.cancel();
                        finishActivity();//点击确定，直接退出
                    }
                }
            }, ResourceIds.getViewId(context, "tv_gs_dialog_cancel_submit"));
    }

    /**
     * Setting the flag before hiding the WebView stops a later onPageFinished from switching back
     * to the page.
     */
    public final void showErrorView() {
        isErrorShown = true;
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    public final void showLoadingView() {
        try {
            // Clearing the flag here means a reload after an error, which triggers onPageStarted,
            // lets onPageFinished show the page again.
            isErrorShown = false;
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } catch (Throwable throwable) {
            logError("web", throwable);
        }
    }

    public final void showCancelDialog() {
        CommonDialog.show(context, ResourceIds.getLayoutId(context, "gsc_dialog_cashier_cancel"))
                .setCancelOnTouchOutside(false)
                .bindClickListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int which) {
                        // Confirming cancellation reports a "close" event and goes through
                        // handlePayFailure with code 5600; 5600 is not 7002, so no retry is
                        // scheduled and the user gets the message at once.
                        if (which == ResourceIds.getViewId(context, "tv_gs_dialog_cancel_submit")) {
                            dialog.cancel();
                            reportPayEvent("close", true, "", "");
                            handlePayFailure("用户取消交易", 5600, "",0, "no_payment_method");
                        } else if (which == ResourceIds.getViewId(context, "tv_gs_dialog_cancel_cancel")) {
                            dialog.cancel();
                        }
                    }
                }, ResourceIds.getViewId(context, "tv_gs_dialog_cancel_submit"), ResourceIds.getViewId(context, "tv_gs_dialog_cancel_cancel"));
    }

    /**
     * Ends a WeChat-side payment attempt with either another delayed query or a final failure. For
     * 7004 or 7002, while maxRetryCount is above zero, it posts queryOrder after GlobalSettings'
     * retry delay and returns with the progress dialog still shown. The counter is decremented
     * when the runnable runs, not when it is posted. For example, with a maximum retry of 2, two
     * more queries are made, and the third failing result falls through to reporting and a
     * callback with code "7004" (or "1000" for any other result).
     */
    public void showPayFailed(String message, int result, String customMessage, int resultStatusInfo, String payType) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        if ((result == 7004 || result == 7002) && maxRetryCount > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    maxRetryCount--;
                    presenter.queryOrder(orderNo, "2", userInfo);
                }
            }, GlobalSettings.getInstance().getRetryDelay());
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        reportOrderEvent("result_pay", "0", userInfo, result + "", message, resultStatusInfo + "", customMessage, payType, "", "", orderNo, orderReq, requestId);
        notifyPayResult("0", payType);

        CallBackModel callBackModel;
        if (result == 7004) {
            callBackModel = new CallBackModel("7004", message, getOutTradeNo());
        } else {
            callBackModel = new CallBackModel("1000", message, getOutTradeNo());
        }
        finishWithCallback(callBackModel);
    }

    public final void showWebView() {
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOrderCreated(YyxAddOrderResModel model) {
        // orderNo and requestId must be stored before any query or report, since queryOrder and
        // reportOrderEvent read these fields.
        requestId = model.requestId;
        orderNo = model.order_no;
        UpDataModel.wxappid = model.wx_appid;
        CommonTools.getHost(model.cashier_url);
        // Parameters are appended with '&', so cashier_url is expected to already carry a query
        // string; the user's access key is added last.
        String url = model.cashier_url + "&supportSdk=alipay&version=" + UpDataModel.getSdk_ver() + "&isSupportWechat=false";
        url = url + "&accessKey=" + userInfo.access_key;
        webView.loadUrl(url);
    }

    /**
     * Shows JavaScript alert and confirm calls as native dialogs. Returning true tells the WebView
     * the dialog is handled here; the dialogs are not cancelable, so the user must press a button,
     * which resolves the JsResult.
     */
    public class PayWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(final WebView view, String url, String message, final JsResult result) {
            // Skips the dialog when the activity is gone or finishing, since showing a dialog on a
            // finishing activity can fail.
            if (context == null || ((YyxCashierH5Activity) context).isFinishing()) {
                return true;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("温馨提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            if (context == null || ((YyxCashierH5Activity) context).isFinishing()) {
                return true;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("温馨提示");
            builder.setMessage(message);
            builder.setPositiveButton(17039370, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            builder.setNeutralButton(17039360, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }
    }

    /**
     * Switches between the loading, page and error views as pages load, and turns the cashier
     * page's special payment URLs into presenter calls instead of navigations.
     */
    public class PayWebViewClient extends WebViewClient {
        public String lastUrl = null;

        public PayWebViewClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showLoadingView();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // onPageFinished also fires for failed loads, so the error flag decides whether the
            // page is shown.
            if (!isErrorShown) {
                showWebView();
            }
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                webResourceResponse.getStatusCode();
            }
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        }

        @Override
        public void onReceivedError(WebView view, final int errorCode, String description, String failingUrl) {
            try {
                // 延时 100ms 再显示错误页
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        reportWebEvent("web_pay", "web", "0", null, errorCode + "", view.getUrl());
                        showErrorView();
                    }
                }, 100L);
            } catch (Throwable ignored) {
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base WebViewClient cancels the load on an SSL error, so this override only adds
            // the report of the primary error code.
            super.onReceivedSslError(view, handler, error);
            try {
                reportWebEvent("web_pay", "web", "0", null, error.getPrimaryError() + "", view.getUrl());
            } catch (Throwable ignored) {
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String originUrl) {
            // 同一地址再次加载时返回上一页
            if (UpDataModel.getApp_id().equalsIgnoreCase("11")) {
                // lastUrl is set only once, so every later URL is compared with the first
                // intercepted URL, not with the previous one.
                if (this.lastUrl == null) {
                    this.lastUrl = originUrl;
                } else if (this.lastUrl.equalsIgnoreCase(originUrl)) {
                    onBackPressed();
                    return true;
                }
            }

            // Alipay payment: the part after the prefix is Base64 text holding the order info,
            // which is decoded as UTF-8 and sent to the presenter with type "2". An empty result
            // is reported as failure 5500.
            if (originUrl.startsWith("http://quickpay_alipay/?")) {
                Toast.makeText(context, "alipay", 0).show();
                refreshPayState();
                String base64 = originUrl.replace("http://quickpay_alipay/?", "");
                if (Build.VERSION.SDK_INT > 18) {
                    // 去掉末尾的 '/'
                    int location = base64.length();
                    // For a non-empty string this holds only when the last character is '/'; for
                    // example "abc/" has length 4 and lastIndexOf 3, and 3 + 1 = 4, so it is
                    // trimmed to "abc".
                    if (location == base64.lastIndexOf(47) + 1) {
                        base64 = base64.substring(0, location - 1);
                    }
                }
                byte[] orderInfoBytes = Base64.decode(base64, 0);
                String orderInfo = "";
                try {
                    orderInfo = new String(orderInfoBytes, "UTF-8");
                } catch (Exception ignored) {
                }
                if (!TextUtils.isEmpty(orderInfo)) {
                    Log.i(TAG, "alipayurl: " + orderInfo);
                    presenter.submitPayUrl(orderInfo, "2");
                    return true;
                } else {
                    return handlePayFailure("支付宝交易失败", 5500, "参数为空",0,"quickpay_alipay");
                }
            }

            // WeChat H5 payment: both upper- and lower-case prefixes are accepted, and only a
            // payload containing mweb_url goes on to the presenter with type "1".
            if ((originUrl.startsWith("http://quickpay_wechath5/")) || (originUrl.startsWith("http://quickpay_wechatH5/"))) {
                reportPayEvent("choose_pay_type",
                        true, payTypeCodeOf("quickpay_wechath5"), "");
                requestRefresh();

                String path;
                if (originUrl.startsWith("http://quickpay_wechatH5/")) {
                    path = originUrl.replace("http://quickpay_wechatH5/", "");
                } else {
                    path = originUrl.replace("http://quickpay_wechath5/", "");
                }
                String orderInfo = path;
                if (orderInfo.contains("mweb_url")) {
                    try {
                        // 去掉 appid、device_info、mch_id 参数，只保留 mweb_url 的值
                        Pattern compile = Pattern.compile("appid=(.*?)&|device_info=(.*?)&|mch_id=(.*?)&");
                        Matcher matcher = compile.matcher(path);
                        String decodedUrl = matcher.replaceAll("").replace("mweb_url=", "");
                        presenter.submitPayUrl(URLDecoder.decode(decodedUrl, "UTF-8"), "1");
                        return true;
                    } catch (Exception ignored) {
                    }
                    return handlePayFailure("微信支付失败", 5300, "参数为空",0,"quickpay_wechath5");

                } else {
                    return handlePayFailure("微信支付失败", 5300, "数组为0",0,"quickpay_wechath5");
                }
            }

            // Any other URL is not intercepted, so the WebView loads it normally.
            return false;
        }
    }

    @Override
    public void onOrderFailed(YyxAddOrderResModel model, boolean isFinish) {
        // requestId is kept even on failure so the failure report can be matched to the request.
        requestId = model.requestId;
        reportOrderEvent("result_order", "0", userInfo, "0", "add_order_failed", model.code, model.custom_message,
                "", "", "", "", orderReq, requestId);
        // 跳转游客账号升级页面
        if (TextUtils.equals(String.valueOf(-15), model.code)) {
            Router.getInstance().build("/gsc_tourist_library/TouristAccountUpgradeActivity")
                    .withParcelable("order", orderReq)
                    .withString("key_from", "key_from_pay")
                    .navigation(this);
            closeActivity();
        } else if (TextUtils.equals(String.valueOf(200003), model.code)) {
            //如果是需要实名认证的错误，跳转到实名认证页面
            Router.getInstance().build("/gsc_realname_auth_web_library/RealNameWebActivity")
                    .withParcelable("model", userInfo)
                    .withParcelable("order", orderReq)
                    .withString("key_from", "key_from_pay")
                    .navigation(this);
            closeActivity();
        } else if (TextUtils.equals(String.valueOf(-410), model.code)) { // 限制支付弹框提示限制支付提醒框
            Router.getInstance().build("/gsc_limit_pay_library/LimitPayActivity")
                    .withString("message", model.message)
                    .navigation(this);
            closeActivity();
        } else {
            if (isFinish) {
                showMessage(model.message);
            } else {
                sendResult(model.code, model.message);
            }
        }
    }

    @Override
    public void onQuerySuccess(YyxQueryOrderResModel model, String payType) {
        Log.i(TAG, "showQuerySuccessData: " + model.pay_status + " payType:" + payType);
        // payType "1" is answered through handlePayFailure/onPaySuccess and "2" through
        // showPayFailed/onPaySuccessDirect. pay_status "1" means paid, "0" goes to the retryable
        // code 7002 and "2" to a final failure. Any other value is passed on as its integer, or -1
        // when it does not parse.
        if (TextUtils.equals("1", payType)) {
            if (TextUtils.equals("1", model.pay_status)) {
                onPaySuccess("quickpay_alipay");
            } else if (TextUtils.equals("0", model.pay_status)) {
                handlePayFailure("支付宝交易失败", 7002, "", 0, "quickpay_alipay");
            } else if (TextUtils.equals("2", model.pay_status)) {
                handlePayFailure("支付宝交易失败", 5500, "", 2, "quickpay_alipay");
            } else {
                try {
                    handlePayFailure("支付宝交易失败", 5500, "", Integer.valueOf(model.pay_status), "quickpay_alipay");
                } catch (Throwable ignored) {
                    handlePayFailure("支付宝交易失败", 5500, "", -1, "quickpay_alipay");
                }
            }
        } else if (TextUtils.equals("2", payType)) {
            if (TextUtils.equals("1", model.pay_status)) {
                onPaySuccessDirect("quickpay_wechat");
            } else if (TextUtils.equals("0", model.pay_status)) {
                showPayFailed("微信未支付", 7002, "", 0, "quickpay_wechat");
            } else if (TextUtils.equals("2", model.pay_status)) {
                showPayFailed("微信未支付", 5300, "", 2, "quickpay_wechat");
            } else {
                try {
                    showPayFailed("微信未支付", 5300, "", Integer.valueOf(model.pay_status), "quickpay_wechat");
                } catch (Throwable ignored) {
                    showPayFailed("微信未支付", 5300, "", -1, "quickpay_wechat");
                }
            }
        }
    }

    @Override
    public void onQueryFailed(YyxQueryOrderResModel model, String payType) {
        // A failed query always uses code 7004. For "1", handlePayFailure does not retry on 7004,
        // but for "2", showPayFailed does retry while maxRetryCount lasts.
        if (TextUtils.equals("1", payType)) {
            try {
                handlePayFailure("查单失败", 7004, model.custom_message, Integer.valueOf(model.code), "quickpay_alipay");
            } catch (Throwable ignored) {
                handlePayFailure("查单失败", 7004, model.custom_message, -1, "quickpay_alipay");
            }
        } else if (TextUtils.equals("2", payType)) {
            try {
                showPayFailed("查单失败", 7004, model.custom_message, Integer.valueOf(model.code), "quickpay_wechat");
            } catch (Throwable ignored) {
                showPayFailed("查单失败", 7004, model.custom_message, -1, "quickpay_wechat");
            }
        }
    }

    @Override
    public void onRefreshComplete() {
    }

    @Override
    public void onPayCommunicationFinish(int resultStatus, String resultInfo, String payType) {
        //支付完成 1）判断是支付宝或者是微信 2）查询订单
        if (presenter.isDetached()) {
            return;
        }
        Log.i(TAG, "onPayCommunicationFinish: message: " + resultInfo + " payType: " + payType);
        // Here payType "2" leads to a query of type "1" and payType "1" to a query of type "2". A
        // non-zero resultStatus skips the query and reports failure directly.
        if (TextUtils.equals(payType, "2")) {
            if (resultStatus == 0) {
                presenter.queryOrder(orderNo, "1", userInfo);
            } else {
                handlePayFailure("支付宝交易失败", 5500, "参数为空",0, "quickpay_alipay");
            }
        } else if (TextUtils.equals(payType, "1")) {
            if (resultStatus == 0) {
                presenter.queryOrder(orderNo, "2", userInfo);
            } else {
                showPayFailed("查单失败", 7004, "微信支付失败", -1, "quickpay_wechat");

            }
        }
    }

    /*
     *  处理支付失败
     */
    public boolean handlePayFailure(String message, int result, String customMessage, int resultStatusInfo, String payType) {
        // The progress dialog stays up while a retry is pending and is dismissed only on the final
        // outcome.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Only 7002 retries here, using retryCount. For example, with a maximum retry of 3, three
        // queries of type "1" follow before the failure is reported and shown.
        if (result == 7002 && retryCount > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryCount--;
                    presenter.queryOrder(orderNo, "1", userInfo);
                }
            }, GlobalSettings.getInstance().getRetryDelay());
            return true;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        reportOrderEvent("result_pay", "0", userInfo, result + "", message, resultStatusInfo + "", customMessage, payType, "", "", orderNo, orderReq, requestId);
        notifyPayResult("0", payType);
        showMessage(message);
        // Always returns true, so callers in shouldOverrideUrlLoading consume the URL even on
        // failure.
        return true;
    }

    /*
     *  支付完成
     */
    public boolean onPaySuccess(String payType) {
        reportOrderEvent("result_pay", "1", userInfo, "0", "", "0", "", payType, "", "", orderNo, orderReq, requestId);
        notifyPayResult("1", payType);
        CallBackModel callBackModel = new CallBackModel("0", "支付成功", getOutTradeNo(), orderNo);
        sendCallback(callBackModel);
        return true;
    }

    public void onPaySuccessDirect(String payType) {
        reportOrderEvent("result_pay", "1", userInfo, "0", "", "0", "", payType, "", "", orderNo, orderReq, requestId);
        notifyPayResult("1", payType);
        CallBackModel callBackModel = new CallBackModel("0", "支付成功", getOutTradeNo(), orderNo);
        sendCallback(callBackModel);
    }

    /*
     *  结束支付、回调支付结果
     */
    public final void finishWithCallback(final CallBackModel callBackModel) {
        // The result is sent 1500 ms later on the main looper while a progress indicator is shown;
        // the callback's outTradeNo is not passed to sendResult, only code and msg.
        showProgress();
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                hideProgress();
                sendResult(callBackModel.code, callBackModel.msg);
            }
        }, 1500);
    }

    /**
     * Only "pay_result" (type and result) and "choose_pay_type" (type) add parameters; any other
     * event is reported with an empty map.
     */
    public final void reportPayEvent(String event, boolean isSuccess, String type, String result) {
        HashMap<String, String> params = new HashMap();
        if (TextUtils.equals(event, "pay_result")) {
            params.put("type", type);
            params.put("result", result);
        }
        if (TextUtils.equals(event, "choose_pay_type")) {
            params.put("type", type);
        }
        reportEvent("gsc_cashier_h5_library", "pay", event, isSuccess, params);
    }

    public final void notifyPayResult(String status, String payType) {
        // Status "1" maps to result "1" and every other status to "2"; isSuccess is passed as
        // false in both cases.
        if (TextUtils.equals("1", status)) {
            reportPayEvent("pay_result", false, payTypeCodeOf(payType), "1");
        } else {
            reportPayEvent("pay_result", false, payTypeCodeOf(payType), "2");
        }
    }

    /**
     * Maps a pay channel name to its report code, with "7" for any unknown name; switching on a
     * null String throws NullPointerException.
     */
    public final String payTypeCodeOf(String payType) {
        switch (payType) {
            case "quickpay_alipay":
                return "1";
            case "quickpay_wechath5":
                return "4";
            case "quickpay_wechat":
                return "3";
            case "quick_paypal":
                return "2";
            case "bilipayment":
                return "5";
            case "quickpay_heepay":
                return "6";
            default:
                return "7";
        }
    }

    @Override
    public int getLayoutId() {
        // WebViewUtils.prepare runs each time the layout id is requested.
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
    public void initListeners() {
        closeButton.setOnClickListener(clickListener);
        refreshButton.setOnClickListener(clickListener);
        // checkLoginState can go straight on to loadCashierPage, which needs webView from
        // initViews and presenter from initPresenter to be set already.
        checkLoginState();
    }

    @Override
    public void initPresenter() {
        presenter = new PayPresenter();
        presenter.attachView(this);
    }

    public final void checkLoginState() {
        if (userInfo == null) {
            userInfo = UserDatabase.getInstance(context).getLastLoginUser();
        }
        // A user counts as logged in only with a non-empty uid and access_key; otherwise the
        // no-login dialog blocks the cashier.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.uid) && !TextUtils.isEmpty(userInfo.access_key)) {
            UpDataModel.setInfo(userInfo);
            loadCashierPage();
        } else {
            showNoLoginDialog();
        }
    }

    public final void requestRefresh() {
        refreshPayState();
    }

    public final String getOutTradeNo() {
        // Falls back from out_trade_no to product_id, then to an empty string.
        if (!TextUtils.isEmpty(orderReq.getOut_trade_no())) {
            return orderReq.getOut_trade_no();
        }
        if (!TextUtils.isEmpty(orderReq.getProduct_id())) {
            return orderReq.getProduct_id();
        }
        return "";
    }

    public final void loadCashierPage() {
        progressDialog = new LoadProgressDialog(this, false);
        // Both retry budgets start from the same configured maximum but are used up separately.
        retryCount = maxRetryCount = GlobalSettings.getInstance().getMaxRetry();
        WebViewUtils.configure(webView, this);
        // The clients are installed before the order is requested, so the cashier URL loaded in
        // onOrderCreated already goes through them.
        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClient(new PayWebChromeClient());
        presenter.requestOrder(orderReq, userInfo);
    }

    public final void refreshPayState() {
    }
}
