/*
 * Runs one captcha step. Once the views are bound, loadCaptcha picks a presenter request from
 * captchaType and captchaCode. The presenter answers through showCaptcha or onCaptchaFailed. An
 * "img" result hands off to the image captcha screen; any other result loads a web page with a
 * script bridge, built from resolveUrl plus buildQueryString. The inner WebView client switches
 * between loading, page and error layouts, and they share the errorShown flag. Cancelling ends in
 * onBackPressed, which sends a null result under a callback key chosen by captchaType and then
 * finishes.
 */
package com.calvalio.captcha;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.commonlib.callback.CallbackManager;
import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.base.utils.WebViewUtils;
import com.calvalio.captcha.model.CaptchaResModel;
import com.calvalio.captcha.mvp.CaptchaPresenter;
import com.calvalio.captcha.mvp.CaptchaView;

import java.net.URLEncoder;

/**
 * captcha
 * 验证码页面
 *
 */
public class CaptchaActivity extends BaseActivity<CaptchaPresenter> implements CaptchaView {

    /**
     * Set by showError and cleared by showLoading; onPageFinished reads it so that a failed load
     * stays on the error layout instead of revealing the page.
     */
    public boolean errorShown = false;

    public String captchaCode;

    public String captchaUrl;

    public String captchaType;

    public WebView webView;
    public RelativeLayout titleLayout;
    public ImageView titleBackView;
    public ImageView titleCloseView;
    public ImageView titleLogoView;
    public LinearLayout smallLogoLayout;

    public LinearLayout errorLayout;
    public LinearLayout loadingLayout;
    public TextView refreshSubmitView;

    /**
     * Base page address written only by resolveUrl; if no branch there matches it stays null, and
     * loadWebCaptcha then cancels.
     */
    public String loadUrl;

    @Override
    public int getLayoutId() {
        WebViewUtils.prepare(context);
        return ResourceIds.getLayoutId(context, "gsc_activity_captcha");
    }

    @Override
    public void hideTitleLogo() {
        titleLogoView.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        webView = (WebView) this.findViewById(ResourceIds.getViewId(context, "wv_gsc_captcha"));

        titleLayout = (RelativeLayout) this.findViewById(ResourceIds.getViewId(context, "rl_gsc_title"));
        titleBackView = (ImageView) this.findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        titleCloseView = (ImageView) this.findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
        titleLogoView = (ImageView) this.findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = (LinearLayout) this.findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));

        errorLayout = (LinearLayout) this.findViewById(ResourceIds.getViewId(context, "gsc_ll_c_error"));
        loadingLayout = (LinearLayout) this.findViewById(ResourceIds.getViewId(context, "gsc_ll_c_load"));
        refreshSubmitView = (TextView) this.findViewById(ResourceIds.getViewId(context, "tv_gsc_refresh_submit"));

    }

    @Override
    public void initListeners() {
        titleBackView.setOnClickListener(clickListener);
        titleCloseView.setOnClickListener(clickListener);
        refreshSubmitView.setOnClickListener(clickListener);
        // Starts the captcha request; loadCaptcha configures webView, so initViews must already
        // have bound it.
        loadCaptcha();
    }

    @Override
    public void initPresenter() {
        this.presenter = new CaptchaPresenter();
        this.presenter.attachView(this);
    }

    @Override
    public void onBackPressed() {
        // The result is a null parcelable under "cb_captcha", meaning no captcha answer; only the
        // callback key varies, e.g. captchaType "captcha_initiative_acct" gives
        // "cb_captcha_initiative_acct", while null or any unlisted type gives "cb_captcha".
        Bundle bundle = new Bundle();
        bundle.putParcelable("cb_captcha", null);
        if (TextUtils.equals(captchaType, "captcha_initiative")) {
            CallbackManager.getInstance().getCallback().callback("cb_captcha_initiative", bundle);
        } else if (TextUtils.equals(captchaType, "captcha_initiative_pub")) {
            CallbackManager.getInstance().getCallback().callback("cb_captcha_initiative_pub", bundle);
        } else if (TextUtils.equals(captchaType, "captcha_initiative_acct")) {
            CallbackManager.getInstance().getCallback().callback("cb_captcha_initiative_acct", bundle);
        } else {
            CallbackManager.getInstance().getCallback().callback("cb_captcha", bundle);
        }
        this.finish();
    }

    @Override
    public void onCustomClicks(View v) {
        // Back and close both cancel through onBackPressed; refresh reloads the current page,
        // which passes through onPageStarted and so shows loading and clears errorShown.
        if (v.getId() == ResourceIds.getViewId(context, "iv_gs_title_back")) {
            onBackPressed();
        } else if (v.getId() == ResourceIds.getViewId(context, "iv_gs_title_close")) {
            onBackPressed();
        } else if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_refresh_submit")) {
            if (webView != null) {
                webView.reload();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (webView != null) {
                webView.setWebViewClient(null);
                webView.setWebChromeClient(null);
                // Blanks the page and detaches the view before destroy; any failure here, such as
                // a missing parent, is swallowed so teardown never throws.
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * captchaType "captcha_initiative_pub" wins over any code. Otherwise codes 200005, 200007,
     * 200000 and 200001 go to the pay page when captchaUrl is a pay path, else the default page.
     * Every other code calls loadPage with a type: e.g. captchaType "captcha_initiative" with code
     * 200002 gives "resetPwd".
     */
    public final void loadCaptcha() {
        WebViewUtils.configure(webView, this);
        if (TextUtils.equals(captchaType, "captcha_initiative_pub")) {
            this.presenter.loadDefault();
        } else {
            if (TextUtils.equals(captchaCode, String.valueOf(200005)) ||
                    TextUtils.equals(captchaCode, String.valueOf(200007)) ||
                    TextUtils.equals(captchaCode, String.valueOf(200000)) ||
                    TextUtils.equals(captchaCode, String.valueOf(200001))) {
                if (isPayPath(captchaUrl)) {
                    this.presenter.loadPayPage();
                } else {
                    this.presenter.loadDefault();
                }
            } else {
                String type = "acctAntiFraud";
                if (TextUtils.equals(captchaType, "captcha_initiative")) {
                    type = "resetPwd";
                }
                // Code 200006 forces "acctAntiFraud" even when captchaType chose "resetPwd".
                if (!TextUtils.isEmpty(captchaCode) && TextUtils.equals(captchaCode, String.valueOf(200006))) {
                    type = "acctAntiFraud";
                }
                this.presenter.loadPage(type);
            }
        }
    }

    /**
     * Plain substring match anywhere in the URL, query included; null or empty gives false.
     */
    public final boolean isPayPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.contains("/api/client/can_pay")
                || url.contains("/api/client/add.pay.order")
                || url.contains("/api/client/query_pay_order")
                || url.contains("/api/client/v2/purchase/resume")
                || url.contains("/api/client/paypal_verify")) {
            return true;
        }
        return false;
    }

    /**
     * A non-empty captchaCode takes precedence, so captchaType is consulted only when the code is
     * empty. A non-empty code outside the five handled values leaves loadUrl unchanged (null on a
     * first call), even if captchaType is set. With an empty code, "captcha_initiative_pub" picks
     * the captcha URL and any other non-empty type picks the account URL.
     */
    public final void resolveUrl() {
        if (!TextUtils.isEmpty(captchaCode)) {
            if (TextUtils.equals(captchaCode, String.valueOf(200005)) ||
                    TextUtils.equals(captchaCode, String.valueOf(200007)) ||
                    TextUtils.equals(captchaCode, String.valueOf(200000)) ||
                    TextUtils.equals(captchaCode, String.valueOf(200001))) {
                if (isPayPath(captchaUrl)) {
                    loadUrl = GSCBaseConfig.agreementMode().getPayCaptchaUrl();
                } else {
                    loadUrl = GSCBaseConfig.agreementMode().getCaptchaUrl();
                }
            } else if (TextUtils.equals(captchaCode, String.valueOf(200006))) {
                loadUrl = GSCBaseConfig.agreementMode().getAccountCaptchaUrl();
            }
        } else if (!TextUtils.isEmpty(captchaType)) {
            if (TextUtils.equals(captchaType, "captcha_initiative_pub")) {
                loadUrl = GSCBaseConfig.agreementMode().getCaptchaUrl();
            } else {
                loadUrl = GSCBaseConfig.agreementMode().getAccountCaptchaUrl();
            }
        }
    }

    /**
     * Returns early once onDestroy has nulled webView, which guards the delayed error runnable if
     * it fires after teardown.
     */
    public final void showError() {
        if (webView == null) {
            return;
        }
        this.errorShown = true;
        titleLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    /**
     * Any failure while switching views, e.g. before initViews has bound them, is reported under
     * "web" instead of crashing.
     */
    public final void showLoading() {
        try {
            this.errorShown = false;
            titleLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } catch (Throwable ex) {
            this.reportError("web", ex);
        }
    }

    /**
     * The title bar shows only in the loading and error states; a displayed page fills the screen
     * without it.
     */
    public final void showWebView() {
        titleLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCaptcha(CaptchaResModel resModel) {
        // Hands the model and captchaType to the image captcha screen and finishes directly, so no
        // null callback is sent from here.
        if (TextUtils.equals("img", resModel.captcha_type)) {
            Router.getInstance().build("/gsc_captcha_library/ImageCaptchaActivity")
                    .withParcelable("captcha_model", resModel)
                    .withString("key_captcha_type", this.captchaType)
                    .navigation(this);
            this.finish();
        } else {
            loadWebCaptcha(resModel);
        }
    }

    @Override
    public void onCaptchaFailed(CaptchaResModel resModel) {
        // Shows the server's message, then cancels through onBackPressed, which delivers a null
        // result.
        ToastUtils.showToast(resModel.custom_message);
        onBackPressed();
    }

    public final void loadWebCaptcha(CaptchaResModel resModel) {
        // The bridge and both clients are installed before the URL is loaded, so the first page
        // can reach the bridge and its start, finish and errors are seen.
        webView.addJavascriptInterface(new CaptchaJsBridge(this, resModel, this.captchaType), "BiliJsObject");
        webView.setWebViewClient(new CaptchaWebViewClient());
        webView.setWebChromeClient(new CaptchaChromeClient());
        this.resolveUrl();
        // Without a base URL nothing can be shown, so the step is cancelled.
        if (TextUtils.isEmpty(loadUrl)) {
            onBackPressed();
            return;
        }
        // The query always starts with "?". With captcha_type "geetest", challenge "c1" and gt
        // "g1" it is "?captcha_type=geetest&challenge=c1&gt=g1".
        String url = this.loadUrl + buildQueryString(resModel);
        webView.loadUrl(url);
    }

    /**
     * Values are appended as they are, except url, which is URL-encoded. For code 200005 or
     * 200001, "&failed=1" is added. An unrecognised captcha_type with code 200001 gives
     * "?&failed=1", and a null model gives just "?". If encoding throws, the error is reported and
     * the text built so far is returned.
     */
    public final String buildQueryString(CaptchaResModel resModel) {
        StringBuilder builder = new StringBuilder();
        try {
            builder.append("?");
            if (resModel != null) {
                if (TextUtils.equals("1", resModel.captcha_type)) {
                    builder.append("captcha_type=")
                            .append(resModel.captcha_type).append("&")
                            .append("challenge=").append(resModel.challenge).append("&")
                            .append("gt=").append(resModel.gt).append("&")
                            .append("userid=").append(resModel.gt_user_id).append("&")
                            .append("gs=").append(resModel.gs);
                } else if (TextUtils.equals("2", resModel.captcha_type)) {
                    builder.append("captcha_type=")
                            .append(resModel.captcha_type).append("&")
                            .append("url=")
                            .append(URLEncoder.encode(resModel.url, "UTF-8")).append("&")
                            .append("token=").append(resModel.image_token);
                } else if (TextUtils.equals("geetest", resModel.captcha_type)) {
                    builder.append("captcha_type=")
                            .append(resModel.captcha_type).append("&")
                            .append("challenge=").append(resModel.challenge).append("&")
                            .append("gt=").append(resModel.gt);
                }
                if (TextUtils.equals(captchaCode, String.valueOf(200005)) ||
                        TextUtils.equals(captchaCode, String.valueOf(200001))) {
                    builder.append("&")
                            .append("failed=").append("1");
                }
            }
        } catch (Throwable ex) {
            reportError("web", ex);
        }
        return builder.toString();
    }

    public class CaptchaWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded in this same WebView; returning true tells the WebView
            // that the load was handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start, including a reload, shows the loading layout and resets errorShown.
            startLoading(CaptchaActivity.this);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // If an error was flagged during this load, the error layout stays in place.
            if (!isErrorShown(CaptchaActivity.this)) {
                displayWebView(CaptchaActivity.this);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Reports the primary SSL error code as text with the current URL.
            CaptchaActivity.this.reportCaptchaError("web_captcha", "web", "0", null, "" + error.getPrimaryError(), view.getUrl());
            // Certificate errors are never accepted; the error view is shown instead.
            handler.cancel();
            showErrorFromPage(CaptchaActivity.this);
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode, String description, String failingUrl) {
            // Reporting and the error layout run about 100 ms later; because showError hides the
            // WebView, the error layout replaces the page even if onPageFinished has already shown
            // it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CaptchaActivity.this.reportCaptchaError("web_captcha", "web", "0", null, "" + errorCode, view.getUrl());
                    showErrorFromPage(CaptchaActivity.this);
                }
            }, 100);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            int code = Build.VERSION.SDK_INT;
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    /**
     * Both overrides defer to the default behaviour.
     */
    public class CaptchaChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * The static helpers below let the inner clients drive the activity's view state; each one
     * forwards to the matching instance method.
     */
    public static void startLoading(CaptchaActivity activity) {
        activity.showLoading();
    }

    public static boolean isErrorShown(CaptchaActivity activity) {
        return activity.errorShown;
    }

    public static void displayWebView(CaptchaActivity activity) {
        activity.showWebView();
    }

    public static void showErrorFromPage(CaptchaActivity activity) {
        activity.showError();
    }
}
