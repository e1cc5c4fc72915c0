/*
 * Displays one web page under its own title bar, switching among a loading panel, an error panel
 * and the WebView itself. loadWebPage configures the view, attaches both clients and loads url.
 * CommonWebViewClient drives the panels: a page start shows loading and clears errorShown, an
 * error sets that flag through showError, and a page finish reveals the WebView only while the
 * flag is clear. Link clicks stay in the view only for configured URLs. TitleChromeClient copies
 * the page title into the header, and onDestroy tears the WebView down.
 */
package com.calvalio.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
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
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.GlobalSettings;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.base.utils.WebViewUtils;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

/**
 * 功能描述: WebView通用展示页面
 */
public class CommonWebActivity extends BaseActivity {
    /**
     * Static hook passed to every PatchProxy call; a supported result makes the method return
     * before its body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 链接网页
     */
    public String url;

    /**
     * Set by showError and cleared by showLoading at each page start; it stops onPageFinished from
     * uncovering a failed page.
     */
    public boolean errorShown = false;

    public ImageView closeImage;
    public LinearLayout loadLayout;
    public LinearLayout errorLayout;
    public TextView refreshButton;
    public TextView titleText;
    public WebView webView;

    /**
     * The header belongs to this layout. initTitle is left empty, and titleText is filled by
     * TitleChromeClient.
     */
    @Override
    public boolean hasOwnTitle() {
        return true;
    }

    @Override
    public int getLayoutId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5920, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // WebViewUtils.prepare runs whenever the layout id is requested, before the id is
        // returned.
        WebViewUtils.prepare(context);
        return ResourceIds.getLayoutId(context, "gsc_activity_common_web");
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5922, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Depends on initViews having set webView and both buttons; loadWebPage dereferences
        // webView without a check.
        closeImage.setOnClickListener(clickListener);
        refreshButton.setOnClickListener(clickListener);
        loadWebPage();
    }

    @Override
    public void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5921, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        webView = (WebView) findViewById(ResourceIds.getViewId(context, "wv_gsc_web_login"));
        closeImage = ((ImageView) findViewById(ResourceIds.getViewId(context, "iv_gsc_web_close")));
        titleText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_web_title"));
        loadLayout = (LinearLayout) findViewById(ResourceIds.getViewId(context, "gsc_ll_web_load"));
        errorLayout = (LinearLayout) findViewById(ResourceIds.getViewId(context, "gsc_ll_web_error"));
        refreshButton = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_refresh_web_submit"));
    }

    @Override
    public void onCustomClicks(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5927, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (v.getId() == ResourceIds.getViewId(context, "iv_gsc_web_close")) {
            finish();
        } else if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_refresh_web_submit")) {
            // webView is null after onDestroy, so refresh does nothing then. reload restarts the
            // cycle through onPageStarted, which replaces the error panel with loading.
            if (webView != null) {
                webView.reload();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5928, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Teardown runs after super.onDestroy. The clients are detached first, then a blank page
        // is loaded, history is cleared, and the view is removed from its parent and destroyed.
        // Any exception is swallowed and the remaining steps are skipped.
        super.onDestroy();
        try {
            if (webView != null) {
                webView.setWebViewClient(null);
                webView.setWebChromeClient(null);
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            }
        } catch (Throwable throwable) {
        }
    }

    public final void loadWebPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5926, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // WebViewUtils.configure applies its settings before the clients are attached and the URL
        // is loaded.
        WebViewUtils.configure(webView, this);
        webView.setWebViewClient(new CommonWebViewClient());
        webView.setWebChromeClient(new TitleChromeClient());
        webView.loadUrl(url);
    }

    public final void showError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5923, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Delayed error runnables can fire after onDestroy has nulled webView; this return makes
        // showError do nothing then.
        if (webView == null) {
            return;
        }
        errorShown = true;
        errorLayout.setVisibility(View.VISIBLE);
        loadLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    public final void showLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5924, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Exceptions here are reported under the "web" tag instead of being thrown.
        try {
            errorShown = false;
            errorLayout.setVisibility(View.GONE);
            loadLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } catch (Throwable throwable) {
            reportError("web", throwable);
        }
    }

    public final void showWebView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5925, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Called only from onPageFinished, and only while errorShown is false.
        errorLayout.setVisibility(View.GONE);
        loadLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Turns WebView load events into panel changes and decides where clicked links open.
     */
    public class CommonWebViewClient extends WebViewClient {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        // 在开始加载网页时会回调
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (PatchProxy.proxy(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 5935, new Class[]{WebView.class, String.class, Bitmap.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onPageStarted(view, url, favicon);
            // Clears errorShown, so a reload after a failure can end on the web view again.
            showLoading();
        }

        @Override
        // 在结束加载网页时会回调
        public void onPageFinished(WebView view, String url) {
            if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 5937, new Class[]{WebView.class, String.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onPageFinished(view, url);
            // If showError ran during this load, the error panel stays up.
            if (!errorShown) {
                showWebView();
            }
        }

        @Override
        // 加载错误的时候会回调
        public void onReceivedError(WebView view, final int errorCode, String description, String failingUrl) {
            if (PatchProxy.proxy(new Object[]{view, errorCode, description, failingUrl}, this, changeQuickRedirect, false, 5939, new Class[]{WebView.class, Integer.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
                return;
            }
            // The report and the error panel are posted to run 100 ms later. The error code and
            // the view's current URL are read when the runnable runs.
            new Handler().postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5941, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    reportEvent("web_sdk_agreement", "web", "0", null, "" + errorCode, view.getUrl());
                    showError();
                }
            }, 100L);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        // 在收到Http错误的时候会回调，支持6.0及以上版本
        public void onReceivedHttpError(WebView view, WebResourceRequest request, final WebResourceResponse errorResponse) {
            if (PatchProxy.proxy(new Object[]{view, request, errorResponse}, this, changeQuickRedirect, false, 5940, new Class[]{WebView.class, WebResourceRequest.class, WebResourceResponse.class}, Void.TYPE).isSupported) {
                return;
            }
            // Runs only from API 23. Every HTTP error is reported, but only a main-frame 404 or
            // 500 replaces the page with the error layout.
            if (Build.VERSION.SDK_INT >= 23) {
                new Handler().postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5942, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        // The status code is reported for every HTTP error, sub-resources
                        // included. Example: a 403 on the main page or a 500 on an image is only
                        // reported; a 500 on the main page also shows the error panel.
                        reportEvent("web_sdk_agreement", "web", "0", null, "" + errorResponse.getStatusCode(), view.getUrl());
                        int statusCode = errorResponse.getStatusCode();
                        if ((404 == statusCode || 500 == statusCode) && request.isForMainFrame()) {
                            showError();
                        }
                    }
                }, 100L);
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        // 在加载SSL出错的时候会回调
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (PatchProxy.proxy(new Object[]{view, handler, error}, this, changeQuickRedirect, false, 5938, new Class[]{WebView.class, SslErrorHandler.class, SslError.class}, Void.TYPE).isSupported) {
                return;
            }
            // Every SSL error is reported first. Primary error 5 cancels the request and then
            // falls through to super. Any other error, or an exception while checking, shows the
            // error panel when strict SSL is on and cancels otherwise. Both of those paths return
            // without calling super.
            reportEvent("web_sdk_agreement", "web", "0", null, "" + error.getPrimaryError(), view.getUrl());
            try {
                if (error.getPrimaryError() == 5) {
                    handler.cancel();
                } else {
                    if (GlobalSettings.getInstance().isStrictSsl()) {
                        showError();
                    } else {
                        handler.cancel();
                    }
                    return;
                }
            } catch (Throwable throwable) {
                if (GlobalSettings.getInstance().isStrictSsl()) {
                    showError();
                } else {
                    handler.cancel();
                }
                return;
            }
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        // 当网页的某个链接被点击时会回调在这个方法里
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 5936, new Class[]{WebView.class, String.class}, Boolean.TYPE);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            // Only the agreement, privacy and base URLs, plus any URL under the base URL,
            // stay in this view. Everything else opens in the external browser.
            if (!TextUtils.equals(url, GlobalSettings.getInstance().getAgreementUrl()) && !TextUtils.equals(url, GlobalSettings.getInstance().getPrivacyUrl()) && !TextUtils.equals(url, GlobalSettings.getInstance().getBaseUrl()) && !url.startsWith(GlobalSettings.getInstance().getBaseUrl())) {
                CommonTools.openBrowser(context, url);
            } else {
                view.loadUrl(url);
            }
            // True in both branches, so WebView never navigates on its own here; the allowed
            // branch loads the URL itself through loadUrl.
            return true;
        }
    }

    /**
     * Only the title callback changes anything; progress is passed to the default handling
     * unchanged.
     */
    public class TitleChromeClient extends WebChromeClient {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        // 在进度改变时回调
        public void onProgressChanged(WebView view, int newProgress) {
            if (PatchProxy.proxy(new Object[]{view, new Integer(newProgress)}, this, changeQuickRedirect, false, 5933, new Class[]{WebView.class, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        // 在接收到title时回调
        public void onReceivedTitle(WebView view, String title) {
            if (PatchProxy.proxy(new Object[]{view, title}, this, changeQuickRedirect, false, 5934, new Class[]{WebView.class, String.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onReceivedTitle(view, title);
            // A null or empty title clears the header text.
            titleText.setText(TextUtils.isEmpty(title) ? "" : title);
        }
    }
}
