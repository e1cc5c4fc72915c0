/*
 * Base activity that shows an agreement page in a WebView, with a loading view, an error view with
 * refresh and close controls, and a dialog on load failures. onCreate wires the close and refresh
 * buttons, configures the WebView with an AgreementWebViewClient and a JavaScript bridge, then
 * sizes the container for the current orientation. The client's page callbacks drive the loadError
 * flag and the three visibility states through small static helpers that forward to the instance
 * methods. The URL stored by loadUrl and the reportEnabled flag decide, in onDestroy, whether and
 * which agreement message is saved before the WebView is torn down. Each method first offers its
 * call to PatchProxy and returns early when the proxy reports it as supported.
 */
package com.base.gsc_agreement_library.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.callback.CallbackManager;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.GlobalSettings;
import com.calvalio.base.utils.MessageStore;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.base.widget.GSTextView;
import com.calvalio.cobbler.patch.PatchProxy;

import unnamed.AgreementJsCallback;
import unnamed.AgreementJsObject;

/**
 * Subclasses supply the layout and the rest of BaseActivity; the views looked up in initViews must
 * exist in that layout, because the bind and view-state methods use them without null checks.
 */
public abstract class BaseWebViewActivity extends BaseActivity implements AgreementJsCallback {
    /**
     * Read by every PatchProxy.proxy call in the outer class; each inner and anonymous class
     * declares its own field of the same name, which shadows this one inside it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public ImageView closeImage;
    public RelativeLayout closeLayout;
    /**
     * Last URL passed to loadUrl; onDestroy checks it for "type=1" to choose which agreement
     * message to save.
     */
    public String url;

    public WebView webView;
    public LinearLayout webLayout;//布局，用于修改横竖屏状态下的宽高
    public GSTextView refreshButton;
    public LinearLayout loadErrorLayout;
    public LinearLayout loadingLayout;

    /**
     * Set by showErrorView and cleared by showLoadingView; onPageFinished reads it so a page that
     * finishes after an error does not replace the error view with the WebView.
     */
    public boolean loadError = false;

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1651, new Class[0], void.class).isSupported) {
            return;
        }
        super.finish();
        // Cleared only after super.finish(), so any activity closed through this method skips the
        // message save in onDestroy.
        this.reportEnabled = false;
    }

    /**
     * Guards the agreement message save in onDestroy; stays true until finish() runs.
     */
    public boolean reportEnabled = true;

    /**
     * looks up the views of the layout
     */
    @Override
    public void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1639, new Class[0], void.class).isSupported) {
            return;
        }
        // IDs are resolved by name at runtime through ResourceIds, so the layout has to define
        // each of these names.
        refreshButton = (GSTextView) findViewById(ResourceIds.getViewId(this, "tv_gsc_refresh"));
        webView = (WebView) findViewById(ResourceIds.getViewId(this, "wv_gsc"));
        loadErrorLayout = (LinearLayout) findViewById(ResourceIds.getViewId(this, "gsc_web_load_error"));
        webLayout = (LinearLayout) findViewById(ResourceIds.getViewId(this, "base_web_layout"));

        loadingLayout = (LinearLayout) findViewById(ResourceIds.getViewId(this, "gsc_ll_load"));

        closeImage = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gsc_close"));
        // closeLayout is visible only in the error state; showLoadingView and showWebView hide it
        // again.
        closeLayout = (RelativeLayout) findViewById(ResourceIds.getViewId(context, "rl_close"));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1638,
                new Class[]{Bundle.class}, void.class).isSupported) {
            return;
        }
        // The views must already be found when super.onCreate returns: the next three calls
        // dereference closeImage, refreshButton and webView directly, while adjustLayoutSize
        // swallows any failure.
        super.onCreate(savedInstanceState);
        bindCloseButton();
        bindRefreshButton();
        configureWebView(this.webView);
        adjustLayoutSize();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1648, new Class[0], void.class).isSupported) {
            return;
        }
        // Saves a message only if the activity was not closed through finish() and a URL was
        // loaded: a URL containing "type=1" saves "2", any other URL saves "3".
        if (this.reportEnabled && !TextUtils.isEmpty(this.url)) {
            if (this.url.contains("type=1")) {
                MessageStore.saveAgreementMessage("2", this.context);
            } else {
                MessageStore.saveAgreementMessage("3", this.context);
            }
        }
        super.onDestroy();
        // Teardown after super.onDestroy: blank content is loaded, cache and history cleared, the
        // view detached from its parent before destroy(), and the field nulled so later refresh
        // clicks and loadUrl calls skip it.
        if (this.webView != null) {
            this.webView.loadDataWithBaseURL((String) null, "", "text/html", "utf-8", (String) null);
            this.webView.clearCache(true);
            this.webView.clearHistory();
            ViewGroup viewGroup = (ViewGroup) this.webView.getParent();
            viewGroup.removeView(this.webView);
            this.webView.destroy();
            this.webView = null;
        }

    }

    public void bindCloseButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1640, new Class[0], void.class).isSupported) {
            return;
        }
        this.closeImage.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1657,
                        new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                // 手动点击webview关闭按钮，消除引用告知统计
                finish();
                // Runs after finish(), which has already turned reportEnabled off, so onDestroy
                // saves nothing; the stored message is cleared here and the shared callback then
                // receives "cb_web" with an empty bundle_web_value.
                MessageStore.clearAgreementMessage(contextOf(BaseWebViewActivity.this));
                Bundle bundle = new Bundle();
                bundle.putString("bundle_web_value", "");
                CallbackManager.getInstance().getCallback().callback("cb_web", bundle);
            }
        });
    }

    public final void bindRefreshButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1644, new Class[0], void.class).isSupported) {
            return;
        }
        this.refreshButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1658,
                        new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                // webView is null once onDestroy has run, so a late click does nothing; reload()
                // fires onPageStarted, which resets loadError and shows the loading view.
                if (webViewOf(BaseWebViewActivity.this) != null) {
                    webViewOf(BaseWebViewActivity.this).reload();
                }

            }
        });
    }

    /**
     * 横竖屏切换时，修改layout大小
     */
    public void adjustLayoutSize() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1649, new Class[0], void.class).isSupported) {
            return;
        }
        try {
            int ori = getResources().getConfiguration().orientation; //获取屏幕方向

            // Sizes webLayout in dp converted to pixels and truncated to int; the cast assumes
            // webLayout sits in a FrameLayout, and any exception, including a null view, is
            // swallowed. Orientations other than landscape and portrait leave the size unchanged.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) webLayout.getLayoutParams();
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {//改变横屏的宽高
                float webWidthFloat = 490;
                float webHeightFloat = 310;
                // Landscape gets 490 dp wide by 310 dp tall; at a density of 2.0 that is 980 by
                // 620 px.
                lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, webWidthFloat,
                        getResources().getDisplayMetrics());
                lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, webHeightFloat,
                        getResources().getDisplayMetrics());

                webLayout.setLayoutParams(lp);
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                float webWidthFloat = 490;
                float webHeightFloat = 310;
                // The same two values are swapped here, so portrait gets 310 dp wide by 490 dp
                // tall, e.g. 620 by 980 px at density 2.0.
                lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, webWidthFloat,
                        getResources().getDisplayMetrics());
                lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, webHeightFloat,
                        getResources().getDisplayMetrics());

                webLayout.setLayoutParams(lp);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * because of the web page and hyperlinks failed to load successfully,we need to show
     * error to user,and enable user reload the web page.
     */
    public final void showErrorView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1645, new Class[0], void.class).isSupported) {
            return;
        }
        // loadError is raised first so a following onPageFinished keeps the error view; this is
        // the only state in which the close control is shown.
        this.loadError = true;
        loadErrorLayout.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.GONE);
        this.webView.setVisibility(View.GONE);
        closeLayout.setVisibility(View.VISIBLE);

    }

    /**
     * while the web page is loading,we need to show the loading view to the user.
     */
    public final void showLoadingView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1646, new Class[0], void.class).isSupported) {
            return;
        }
        try {
            // Clearing loadError lets the reload that follows reveal the page when it finishes;
            // the try block swallows failures such as a view missing from the layout.
            this.loadError = false;

            closeLayout.setVisibility(View.GONE);

            this.loadErrorLayout.setVisibility(View.GONE);
            this.loadingLayout.setVisibility(View.VISIBLE);
            this.webView.setVisibility(View.GONE);
        } catch (Throwable e) {

        }

    }

    /**
     * while the web page loaded successfully,we need to show the web page to the user.
     */
    public final void showWebView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1647, new Class[0], void.class).isSupported) {
            return;
        }
        // Unlike showLoadingView, nothing here is wrapped in try, and loadError is left as it is.
        closeLayout.setVisibility(View.GONE);

        this.loadErrorLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.GONE);
        this.webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUrlReceived(String url2) {
    }

    public final void logAgreementEvent(String pageName, String pageUrl,
                                        String errorInfo, String errorCode
    ) {
    }

    public void loadUrl(String url2) {
        if (PatchProxy.proxy(new Object[]{url2}, this, changeQuickRedirect, false, 1643, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        // The URL is stored even when webView is null, so onDestroy still sees it.
        this.url = url2;
        if (this.webView != null) {
            this.webView.loadUrl(url2);
        }
    }

    /**
     * Maps page events to view states: a start shows loading, a finish shows the page unless an
     * error was flagged, and errors go through a dialog or straight to the error view.
     */
    public class AgreementWebViewClient extends WebViewClient {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onPageFinished(WebView view, String url) {
            if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 1661,
                    new Class[]{WebView.class, String.class}, void.class).isSupported) {
                return;
            }

            // loadError stays set until the next onPageStarted, so an error flagged during this
            // load keeps the error view in place.
            if (!isLoadError(BaseWebViewActivity.this)) {
                showContent(BaseWebViewActivity.this);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (PatchProxy.proxy(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 1659,
                    new Class[]{WebView.class, String.class, Bitmap.class}, void.class).isSupported) {
                return;
            }
            super.onPageStarted(view, url, favicon);
            startLoading(BaseWebViewActivity.this);
        }

        @Override
        public void onReceivedError(WebView webView, final int errorCode, final String description, final String failingUrl) {
            if (PatchProxy.proxy(new Object[]{webView, new Integer(errorCode), description, failingUrl}, this,
                    changeQuickRedirect, false, 1660,
                    new Class[]{WebView.class, int.class, String.class, String.class}, void.class).isSupported) {
                return;
            }
            // The dialog gets no positive listener, so its continue button only closes it and
            // leaves the current view; the cancel button logs the failing URL, description and
            // code, switches to the error view and dismisses.
            showErrorDialog(BaseWebViewActivity.this, null, new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (PatchProxy.proxy(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 1664,
                            new Class[]{DialogInterface.class, int.class}, void.class).isSupported) {
                        return;
                    }
                    sendAgreementEvent(BaseWebViewActivity.this, "Agreement_onReceivedError",
                            failingUrl, description, String.valueOf(errorCode));
                    showError(BaseWebViewActivity.this);
                    dialog.dismiss();
                }
            });
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            if (PatchProxy.proxy(new Object[]{view, webResourceRequest, webResourceResponse}, this, changeQuickRedirect,
                    false, 1662,
                    new Class[]{WebView.class, WebResourceRequest.class, WebResourceResponse.class}, void.class).isSupported) {
                return;
            }
            // This callback is only delivered from API 23. Every HTTP error, including ones for
            // subresources, is logged, but only a main-frame 404 or 500 raises the dialog.
            if (Build.VERSION.SDK_INT >= 23) {
                int statusCode = webResourceResponse.getStatusCode();

                sendAgreementEvent(BaseWebViewActivity.this, "Agreement_onReceivedHttpError",
                        view.getUrl(), "", String.valueOf(webResourceResponse.getStatusCode()));
                if ((404 == statusCode || 500 == statusCode) && webResourceRequest.isForMainFrame()) {
                    // Same dialog wiring as in onReceivedError, except that cancel does not log
                    // again, since the status code was already logged above.
                    showErrorDialog(BaseWebViewActivity.this, null, new DialogInterface.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (PatchProxy.proxy(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect,
                                    false, 1665, new Class[]{DialogInterface.class, int.class}, void.class).isSupported) {
                                return;
                            }

                            showError(BaseWebViewActivity.this);
                            dialog.dismiss();
                        }
                    });
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (PatchProxy.proxy(new Object[]{view, handler, error}, this, changeQuickRedirect, false, 1663,
                    new Class[]{WebView.class, SslErrorHandler.class, SslError.class}, void.class).isSupported) {
                return;
            }
            try {
                // A primary error of 5 is cancelled, passed to super and then logged. For any
                // other value, or if reading the error throws, the global SSL-check setting picks
                // between the error view and cancelling the request, and the method returns
                // without logging.
                if (error.getPrimaryError() == 5) {
                    handler.cancel();
                } else if (GlobalSettings.getInstance().isSslCheckEnabled()) {
                    showError(BaseWebViewActivity.this);
                    return;
                } else {
                    handler.cancel();
                    return;
                }
            } catch (Throwable e) {
                if (GlobalSettings.getInstance().isSslCheckEnabled()) {
                    showError(BaseWebViewActivity.this);
                } else {
                    handler.cancel();
                }
                return;
            }
            super.onReceivedSslError(view, handler, error);
            sendAgreementEvent(BaseWebViewActivity.this, "Agreement_onReceivedSslError", view
                    .getUrl(), "", String.valueOf(error.getPrimaryError()));
        }

    }

    /**
     * This accessor and the static helpers below let the anonymous listeners and the inner client
     * reach instance state and methods through an explicit activity argument.
     */
    public static Context contextOf(BaseWebViewActivity activity) {
        return activity.context;
    }

    public static void startLoading(BaseWebViewActivity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1652,
                new Class[]{BaseWebViewActivity.class}, void.class).isSupported) {
            return;
        }
        activity.showLoadingView();
    }

    public static void showError(BaseWebViewActivity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1654,
                new Class[]{BaseWebViewActivity.class}, void.class).isSupported) {
            return;
        }
        activity.showErrorView();
    }

    public static boolean isLoadError(BaseWebViewActivity activity) {
        return activity.loadError;
    }

    public static void showContent(BaseWebViewActivity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1656,
                new Class[]{BaseWebViewActivity.class}, void.class).isSupported) {
            return;
        }
        activity.showWebView();
    }

    public static WebView webViewOf(BaseWebViewActivity activity) {
        return activity.webView;
    }

    public void configureWebView(WebView webView2) {
        if (PatchProxy.proxy(new Object[]{webView2}, this, changeQuickRedirect, false, 1641, new Class[]{WebView.class},
                void.class).isSupported) {
            return;
        }
        // Enables zoom with hidden on-screen controls, a wide viewport with overview mode,
        // JavaScript, DOM storage and database storage; script may open windows automatically, but
        // multiple windows are not supported.
        final WebSettings webSettings = webView2.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= 11) {
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, mixed HTTP and HTTPS content follows compatibility mode instead of the
            // platform default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Without this client the loading, page and error views would never be switched; the
        // JavaScript object gets this activity as its AgreementJsCallback.
        webView2.setWebViewClient(new AgreementWebViewClient());
        AgreementJsObject jsHandlerUp = new AgreementJsObject(this);
        webView2.addJavascriptInterface(jsHandlerUp, "BiliJsObject");
        webView2.setHorizontalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= 11) {
            // Drops any interfaces registered under these three names; the one added just above is
            // kept.
            webView2.removeJavascriptInterface("searchBoxJavaBridge_");
            webView2.removeJavascriptInterface("accessibility");
            webView2.removeJavascriptInterface("accessibilityTraversal");
        }
        applyZoomSettings(webView2, webSettings);
    }

    public final void applyZoomSettings(WebView webView2, WebSettings webSettings) {
        if (PatchProxy.proxy(new Object[]{webView2, webSettings}, this, changeQuickRedirect, false, 1642,
                new Class[]{WebView.class, WebSettings.class}, void.class).isSupported) {
            return;
        }
        DisplayMetrics screenSz = new DisplayMetrics();
        WindowManager windowm = this.getWindowManager();
        windowm.getDefaultDisplay().getMetrics(screenSz);
        int dpi = screenSz.densityDpi;
        // Default zoom by density: 240 dpi, DENSITY_XHIGH and DENSITY_TV get FAR, DENSITY_LOW gets
        // CLOSE, and DENSITY_DEFAULT and every other value get MEDIUM.
        if (dpi == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (dpi == DisplayMetrics.DENSITY_DEFAULT) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (dpi == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (dpi == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (dpi == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        webSettings
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Text zoom is fixed at 100 percent, or NORMAL before API 14, so the page text is not
        // scaled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setTextZoom(100);
        } else {
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        }

        try {
            // Initial scale steps with the display width in pixels: above 650 gives 190, above 520
            // gives 160, above 450 gives 140, above 300 gives 120, otherwise 100. For example 720
            // px gives 190 and exactly 300 px gives 100; on any failure the WebView keeps its
            // default scale.
            int displayWidth = ((WindowManager) this
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            // 根据屏幕分辨率修改网页显示大小
            if (displayWidth > 650) {
                webView2.setInitialScale(190);
            } else if (displayWidth > 520) {
                webView2.setInitialScale(160);
            } else if (displayWidth > 450) {
                webView2.setInitialScale(140);
            } else if (displayWidth > 300) {
                webView2.setInitialScale(120);
            } else {
                webView2.setInitialScale(100);
            }
        } catch (Throwable e) {
            ;
        }
    }

    /**
     * Passes both listeners on unchanged; the callers in this class pass null as the positive one.
     */
    public static void showErrorDialog(BaseWebViewActivity activity, DialogInterface.OnClickListener positiveListener,
                                       DialogInterface.OnClickListener negativeListener) {
        if (PatchProxy.proxy(new Object[]{activity, positiveListener, negativeListener}, null, changeQuickRedirect, true,
                1655, new Class[]{BaseWebViewActivity.class, DialogInterface.OnClickListener.class,
                        DialogInterface.OnClickListener.class}, void.class).isSupported) {
            return;
        }
        activity.showLoadErrorDialog(positiveListener, negativeListener);
    }

    public static void sendAgreementEvent(BaseWebViewActivity activity, String pageName, String pageUrl,
                                          String errorInfo, String errorCode) {
        if (PatchProxy.proxy(new Object[]{activity, pageName, pageUrl, errorInfo, errorCode}, null, changeQuickRedirect,
                true, 1653,
                new Class[]{BaseWebViewActivity.class, String.class, String.class, String.class, String.class},
                void.class).isSupported) {
            return;
        }
        activity.logAgreementEvent(pageName, pageUrl, errorInfo, errorCode);
    }


    public final void showLoadErrorDialog(DialogInterface.OnClickListener positiveListener,
                                          DialogInterface.OnClickListener negativeListener) {
        if (PatchProxy.proxy(new Object[]{positiveListener, negativeListener}, this, changeQuickRedirect, false, 1650,
                new Class[]{DialogInterface.OnClickListener.class, DialogInterface.OnClickListener.class},
                void.class).isSupported) {
            return;
        }
        // The dialog is not cancelable, so back presses and outside touches do not close it; only
        // its two buttons do, and a button with a null listener simply dismisses it.
        new AlertDialog.Builder(this.context, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setMessage("加载存在异常，是否继续加载")
                .setPositiveButton("继续", positiveListener).setNegativeButton("取消", negativeListener)
                .setCancelable(false).create().show();
    }


}
