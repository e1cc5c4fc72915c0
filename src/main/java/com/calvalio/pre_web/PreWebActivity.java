/*
 * Shows a pre-step web page in a WebView and closes when the user goes back, taps back or close,
 * or the page calls the JavaScript bridge; closing also notifies the route service and a global
 * callback. The base activity drives setup through getLayoutResId, bindViews and setListeners, and
 * setListeners ends by configuring the WebView and loading url. The client callbacks switch among
 * three exclusive panels: loading, error and page. They share hasError so that a finished load
 * does not hide an error already shown. Each error is reported before the error panel appears.
 */
package com.calvalio.pre_web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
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

import com.calvalio.base.BaseActivity;
import com.calvalio.base.CallbackManager;
import com.calvalio.base.GlobalSettings;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.base.utils.WebViewUtils;

/**
 * 前置H5页面
 */
public class PreWebActivity extends BaseActivity implements JsBridge.JsBridgeListener {

    private WebView webView;//链接网页的webview
    private RelativeLayout titleBar;//标题栏
    private LinearLayout errorLayout; //网页加载失败布局
    private LinearLayout loadingLayout; //网页正在加载布局
    private ImageView closeButton;//关闭按钮
    private ImageView backButton;//退出按钮

    private ImageView logoImage;//logo图标
    private LinearLayout smallLogoLayout;

    private TextView refreshButton;


    /**
     * The generated injector sets both fields. url is null unless a "url" extra was supplied, and
     * loadWebPage passes it straight to loadUrl.
     */
    RouteProcessService routeService;
    String url;

    /**
     * showErrorState sets this flag and showLoadingState clears it. onPageFinished reads it so
     * that a failed page stays on the error panel instead of being revealed.
     */
    private boolean hasError = false;

    @Override
    public int getLayoutResId() {
        WebViewUtils.prepare(context);
        // Layout and view ids are resolved by name at runtime through ResourceIds, so every string
        // here and in bindViews must match a resource name in the packaged layout.
        return ResourceIds.getLayoutId(context, "gsc_activity_pre_web");
    }

    @Override
    public void bindViews() {
        backButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));

        webView = findViewById(ResourceIds.getViewId(context, "wv_gsc_pre"));
        titleBar = findViewById(ResourceIds.getViewId(context, "rl_gsc_title"));

        logoImage = findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        errorLayout = findViewById(ResourceIds.getViewId(context, "gsc_ll_c_error"));
        loadingLayout = findViewById(ResourceIds.getViewId(context, "gsc_ll_c_load"));

        refreshButton = findViewById(ResourceIds.getViewId(context, "tv_gsc_refresh_submit"));
    }

    @Override
    public void setListeners() {
        backButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        refreshButton.setOnClickListener(clickListener);
        // The WebView is set up and loaded only after every view is bound, because its load
        // callbacks immediately touch titleBar, errorLayout and loadingLayout.
        configureWebView();
    }


    /**
     * 初始化Webview
     */
    private void configureWebView() {
        WebViewUtils.configure(webView, this);
        loadWebPage();
    }

    private void loadWebPage() {
        // The bridge is registered before loadUrl so the page's script can call finishWithResult.
        // That call reaches exitPage through onJsBradgeCallBack.
        webView.addJavascriptInterface(new JsBridge(this), "BiliJsObject");
        webView.setWebViewClient(new PreWebViewClient());
        webView.setWebChromeClient(new PreWebChromeClient());
        webView.loadUrl(url);
    }

    /**
     * @description 显示错误页面
     */
    private void showErrorState() {
        // webView is null once onDestroy has torn it down. The delayed error runnables can still
        // fire after that, and this guard keeps them from touching released views.
        if (webView == null) {
            return;
        }
        hasError = true;
        titleBar.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    /**
     * @description 显示加载中页面
     */
    private void showLoadingState() {
        // A failure while switching panels is passed to reportError under "web" instead of
        // escaping into the WebView callback.
        try {
            hasError = false;
            titleBar.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);

        } catch (Throwable e) {
            reportError("web", e);
        }

    }

    /**
     * @description 显示网页
     */
    private void showWebState() {
        titleBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    public void onCustomClicks(View v) {
        // Back and close both leave the page the same way. Refresh reloads, which triggers
        // onPageStarted and so replaces the error panel with the loading panel.
        if (v.getId() == ResourceIds.getViewId(context, "iv_gs_title_back")) {
            exitPage();
        } else if (v.getId() == ResourceIds.getViewId(context, "iv_gs_title_close")) {
            exitPage();
        } else if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_refresh_submit")) {
            if (webView != null) {
                webView.reload();
            }
        }
    }


    /**
     * 退出页面
     */
    private void exitPage() {
        // Closes the activity, then signals cancellation to the route service and sends a "phone"
        // result to the global callback manager. routeService must already have been injected, or
        // this throws.
        finishActivity();
        routeService.notifyCancel();
        CallbackManager.getInstance().notifyResult("phone");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The clients are detached first so no further callbacks reach this activity. Then an
        // empty document is loaded, history is cleared, the view is removed from its parent and
        // destroyed, and the reference that showErrorState checks is dropped. Any failure is
        // swallowed inside onDestroy.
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
        } catch (Throwable e) {
        }
    }

    private class PreWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    private class PreWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation, including link clicks, is loaded in this same WebView. Returning
            // true marks the request as handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each start, including refresh reloads, clears hasError and shows the loading panel
            // until the page finishes or an error arrives.
            showLoadingState();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The page is revealed only if no error was flagged since the last page start.
            if (!hasError) {
                showWebState();
            }
        }


        @Override
        public void onReceivedSslError(final WebView view, SslErrorHandler handler, SslError error) {
            // The SSL error is reported first, with the primary error code as its detail and the
            // current url.
            reportWebError("web_pre", "web", "0", null, error.getPrimaryError() + "", view.getUrl());
            try {
                // If SSL checking is enabled, any SSL error shows the error panel; if it is
                // disabled, the handler proceeds. SSL_INVALID then leaves the switch and reaches
                // the super call, while every other code, and any exception here, returns early.
                switch (error.getPrimaryError()) {
                    case SslError.SSL_INVALID:
                        if (GlobalSettings.getInstance().isSslCheckEnabled()) {
                            showErrorState();
                        } else {
                            handler.proceed();
                        }
                        break;
                    default:
                        //ssl check switch to control
                        if (GlobalSettings.getInstance().isSslCheckEnabled()) {
                            showErrorState();
                        } else {
                            handler.proceed();
                        }
                        return;
                }
            } catch (Throwable ex) {
                //ssl check switch to control
                if (GlobalSettings.getInstance().isSslCheckEnabled()) {
                    showErrorState();
                } else {
                    handler.proceed();
                }
                return;
            }
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedHttpError(final WebView view, final WebResourceRequest request, final WebResourceResponse errorResponse) {
            // Status codes are read only on API 23 (M) or later. The check is posted 100 ms later
            // through a Handler on the current thread's looper. Only 404 and 500 for the main
            // frame show the error panel; other codes and subresources are only reported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportWebError("web_pre", "web", "0", null, errorResponse.getStatusCode() + "", view.getUrl());
                        switch (errorResponse.getStatusCode()) {
                            case 404:
                            case 500:
                                if (request.isForMainFrame()) {
                                    showErrorState();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }, 100L);
            }
            super.onReceivedHttpError(view, request, errorResponse);

        }


        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, String failingUrl) {
            // Like the HTTP case, the work runs after 100 ms. Here every reported error shows the
            // error panel, with no main-frame check.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportWebError("web_pre", "web", "0", null, errorCode + "", view.getUrl());
                    showErrorState();
                }
            }, 100L);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onJsBradgeCallBack() {
        // When the page closes itself through the bridge, it takes the same exit path as the back
        // button.
        exitPage();
    }

    @Override
    public void showCloseButtons() {
        logoImage.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
    }
}
