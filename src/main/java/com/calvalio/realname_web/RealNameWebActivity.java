/*
 * Shows the real-name verification web page in a fixed-size layout and turns the page's JavaScript
 * result into navigation. initData calls initWebView, which sizes the root, configures the WebView
 * and loads the configured real-name URL with a query built from userInfo and app ids. The
 * WebViewClient switches among the loading, error and page views, using errorShown, and records
 * each starting page in currentPageUrl. A JsBridge result is acted on only while that URL matches
 * the configured scheme and host. It is then handled on the main thread by handleJsResult, whose
 * branch depends on the result type and on the sourceKey set by the injector. Most methods first
 * call PatchProxy and, when its result is supported, return that result without running their own
 * body.
 */
package com.calvalio.realname_web;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.GlobalSettings;
import com.calvalio.base.LoginSession;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.base.utils.WebViewUtils;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import org.json.JSONObject;

/**
 * Implements JsBridge.JsCallback so that the bridge created in loadPage reports to this activity.
 */
public class RealNameWebActivity extends BaseActivity implements JsBridge.JsCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    public ImageView backButton;
    public LinearLayout errorLayout;
    /**
     * Set by showError and cleared by showLoading. onPageFinished checks it so that a failed load
     * keeps showing the error view instead of the WebView.
     */
    public boolean errorShown = false;
    public LinearLayout loadingLayout;
    public ImageView closeButton;
    public TextView refreshButton;
    public RelativeLayout titleBar;
    public ImageView logoImage;
    public LinearLayout smallLogoLayout;

    public OrderReqModel orderModel;
    public UserInfoModel userInfo;
    /**
     * Caller tag from the "key_from" extra. handleJsResult compares it with "key_from_pay",
     * "key_from_anti" and "key_from_login"; a null value matches none of them and takes the
     * default branches.
     */
    public String sourceKey;
    public UserInfoService userInfoService;
    public RouteProcessService realNameRoute;
    public RouteProcessService touristRoute;
    public RelativeLayout rootLayout;
    public WebView webView;
    /**
     * Written by onPageStarted on the UI thread and read by onJsBradgeCallBack on the bridge
     * thread, hence volatile. It is null until the first page starts, so bridge calls before then
     * are ignored.
     */
    private volatile String currentPageUrl;

    @Override public void onJsBradgeCallBack(String gob) {
        if (PatchProxy.proxy(new Object[]{gob}, this, changeQuickRedirect, false, 5698, new Class[]{String.class},
                Void.TYPE).isSupported) {
            return;
        }
        // The same bridge object stays attached for every page this WebView loads, so results
        // count only while the current page is on the configured real-name site.
        if (!isRealNamePage(currentPageUrl)) {
            return;
        }
        // The page calls on its bridge thread; the result closes and opens screens, on the main one.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                handleJsResult(gob);
            }
        });
    }

    /**
     * Compares only scheme and host, ignoring case, with the configured real-name URL; path, port
     * and query are ignored. A page on the same host over http, when the setting uses https, gives
     * false. A null URL, a page with no host, or any exception while parsing also gives false.
     */
    private boolean isRealNamePage(String url) {
        if (url == null) {
            return false;
        }
        try {
            Uri page = Uri.parse(url);
            Uri base = Uri.parse(GlobalSettings.getInstance().getRealNameUrl());
            String host = base.getHost();
            return host != null && host.equalsIgnoreCase(page.getHost())
                    && base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme());
        } catch (Throwable e) {
            return false;
        }
    }

    @Override public int getLayoutId() {
        PatchProxyResult proxyResult =
                PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5688, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        WebViewUtils.prepare(context);
        // The layout is found by its resource name through ResourceIds, so this name has to match
        // the layout file.
        return ResourceIds.getLayoutId(this.context, "gsc_activity_realname_web");
    }

    @Override public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5695, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The title bar shown with the loading and error views carries no logo and no back or
        // close button, and onBackPressed is disabled too, so this screen offers no way out except
        // the page's own result.
        logoImage.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
    }

    @Override public void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5689, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Every view is found by resource name. initTitle, initData and the view switches use
        // these fields, so this method has to run before them.
        rootLayout = findViewById(ResourceIds.getViewId(this.context, "gsc_rl_realname_web"));
        backButton = findViewById(ResourceIds.getViewId(this.context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceIds.getViewId(this.context, "iv_gs_title_close"));
        webView = findViewById(ResourceIds.getViewId(this.context, "wv_gsc_realname"));
        titleBar = findViewById(ResourceIds.getViewId(this.context, "rl_gsc_title"));
        logoImage = findViewById(ResourceIds.getViewId(this.context, "iv_gs_title_logo"));
        smallLogoLayout = findViewById(ResourceIds.getViewId(this.context, "ll_gs_title_logo_small"));
        errorLayout = findViewById(ResourceIds.getViewId(this.context, "gsc_ll_c_error"));
        loadingLayout = findViewById(ResourceIds.getViewId(this.context, "gsc_ll_c_load"));
        refreshButton = findViewById(ResourceIds.getViewId(this.context, "tv_gsc_refresh_submit"));
    }

    @Override public void onConfigurationChanged(Configuration px) {
        if (PatchProxy.proxy(new Object[]{px}, this, changeQuickRedirect, false, 5690, new Class[]{Configuration.class},
                Void.TYPE).isSupported) {
            return;
        }
        super.onConfigurationChanged(px);
        // The root's size is a fixed dp value chosen per orientation, so it is recomputed for the
        // new one.
        adjustLayoutSize();
    }

    @Override public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5692, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        refreshButton.setOnClickListener(this.clickListener);
        initWebView();
    }

    @Override public void onCustomClicks(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5693, new Class[]{View.class},
                Void.TYPE).isSupported) {
            return;
        }
        // Only the refresh button is handled here. reload restarts the current page, and
        // onPageStarted then shows the loading view and clears errorShown.
        if (v.getId() == ResourceIds.getViewId(this.context, "tv_gsc_refresh_submit")) {
            if (webView != null) {
                webView.reload();
                return;
            }
            return;
        }
    }

    @Override public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5703, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        // The WebView is cut off from its clients and its content before destroy, so no further
        // callbacks reach this activity. Any failure, such as a null parent on the removeView
        // cast, is swallowed.
        try {
            if (webView != null) {
                webView.setWebViewClient(null);
                webView.setWebChromeClient(null);
                // Loading an empty document stops whatever page is still running before teardown.
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
                // Cleared so that a delayed runnable calling showError afterwards sees null and
                // returns early.
                webView = null;
            }
        } catch (Throwable e) {
        }
    }

    @Override public void onBackPressed() {
        // Back presses are ignored on this screen.
    }

    public final void initWebView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5694, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The root is sized first, then WebViewUtils.configure runs, then loadPage attaches the
        // bridge and both clients before the first load, so that page's start and errors are
        // caught.
        adjustLayoutSize();
        WebViewUtils.configure(webView, this);
        loadPage();
    }

    public final void loadPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5696, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Page script reaches this bridge through the JavaScript object name given here and calls
        // its finishWithResult method with a JSON string.
        webView.addJavascriptInterface(new JsBridge(this), "BiliJsObject");
        webView.setWebViewClient(new RealNameWebViewClient());
        webView.setWebChromeClient(new RealNameChromeClient());
        // The query from buildQueryString is concatenated directly onto the configured URL.
        webView.loadUrl(GlobalSettings.getInstance().getRealNameUrl() + buildQueryString());
    }

    public final void adjustLayoutSize() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5691, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Landscape gets 480 by 320 dp and portrait gets 320 wide by 446 high, converted with
            // the display density. At density 2.0, portrait becomes 640 by 892 px. An undefined
            // orientation leaves the size unchanged.
            int orientation = getResources().getConfiguration().orientation;
            // The cast assumes the root's layout params are FrameLayout ones. A mismatch or a null
            // rootLayout throws, the catch swallows it, and the inflated size stays.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width =
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 480, getResources().getDisplayMetrics());
                layoutParams.height =
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
                rootLayout.setLayoutParams(layoutParams);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.height =
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 446, getResources().getDisplayMetrics());
                layoutParams.width =
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
                rootLayout.setLayoutParams(layoutParams);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Reads the string fields type, code and message from a JSON object; a missing field reads as
     * an empty string. Malformed JSON, a null userInfo or a null service throws, and the catch
     * swallows it. A type other than "0", "1" or "2" does nothing.
     */
    public final void handleJsResult(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 5699, new Class[]{String.class},
                Void.TYPE).isSupported) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(str);
            String type = obj.optString("type");
            String code = obj.optString("code");
            String content = obj.optString("message");

            if (TextUtils.equals("0", type)) {
                // The account is verified now: in the store, and for the steps of a login after this one.
                UserDatabase.getInstance(context).markRealnameVerified(userInfo.uid);
                userInfo.realname_verified = "1";
                // A verified user who came from payment continues with the order: the order and
                // the updated userInfo go to MinorAntiPayActivity. From payment with no order,
                // neither of the first two tests match, so the default branch below runs instead.
                if (orderModel != null && TextUtils.equals(sourceKey, "key_from_pay")) {
                    finishPage();
                    Router.getInstance()
                            .build("/gsc_minor_anti_pay_library/MinorAntiPayActivity")
                            .withParcelable("key_req", orderModel)
                            .withParcelable("model", userInfo)
                            .navigation();
                } else if (TextUtils.equals(sourceKey, "key_from_anti")) {
                    finishPage();
                } else {
                    // This is the default case, and it also covers a null sourceKey. The updated
                    // userInfo goes to the user-info service, and both route services are told
                    // that the flow finished. finishPage has already run, so a null service only
                    // skips the remaining calls.
                    finishPage();
                    userInfoService.setUserInfo(userInfo);
                    touristRoute.notifyFinish();
                    realNameRoute.notifyFinish();
                }
            } else if (TextUtils.equals("1", type)) {
                // Coming from login, leaving cancels both routes and reopens the login flow with
                // "phone".
                if (TextUtils.equals(sourceKey, "key_from_login")) {
                    finishPage();
                    touristRoute.notifyCancel();
                    realNameRoute.notifyCancel();
                    LoginSession.getInstance().showLogin("phone");
                } else if (TextUtils.equals(sourceKey, "key_from_pay")) {
                    // Leaving the page gives the payment up.
                    cancel();
                } else {
                    finishPage();
                }
            } else if (TextUtils.equals("2", type)) {
                // Only code 500051 together with a non-empty message opens MinorAntiActivity, and
                // this page is not finished first. Any other type "2" result is ignored.
                if (TextUtils.equals(String.valueOf(500051), code) && !TextUtils.isEmpty(content)) {
                    Router.getInstance()
                            .build("/gsc_minor_anti_library/MinorAntiActivity")
                            .withString("anti_msg", content)
                            .withString("anti_type", "anti_ban")
                            .navigation();
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Produces "?uid=…&user_token=…&game_id=…&merchant_id=…&server_id=…&timestamp=…" with values
     * appended as given; the timestamp is epoch milliseconds. If a step throws, the partial text
     * is returned. With userInfo null the result is "?uid=".
     */
    public final String buildQueryString() {
        PatchProxyResult proxyResult =
                PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5697, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuilder sb = new StringBuilder();
        String time = String.valueOf(System.currentTimeMillis());
        try {
            sb.append("?");
            sb.append("uid=").append(userInfo.uid);
            sb.append("&");
            sb.append("user_token=").append(userInfo.access_key);
            sb.append("&");
            sb.append("game_id=").append(UpDataModel.getApp_id());
            sb.append("&");
            sb.append("merchant_id=").append(UpDataModel.getMerchant_id());
            sb.append("&");
            sb.append("server_id=").append(UpDataModel.getServer_id());
            sb.append("&");
            sb.append("timestamp=").append(time);
        } catch (Throwable e) {
            logError("web", e);
        }
        return sb.toString();
    }

    public final void showError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5700, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Returns once onDestroy has cleared the WebView, so an error runnable that fires late
        // does not touch torn-down views.
        if (webView == null) {
            return;
        }
        // The flag is set before the views switch, so an onPageFinished for the same load leaves
        // the error view up.
        errorShown = true;
        titleBar.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    public final void showLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5701, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Each page start clears the error flag, so a reload after an error can show the
            // WebView when it finishes. Unlike showError there is no null check here; a failure is
            // logged instead.
            errorShown = false;
            titleBar.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } catch (Throwable th) {
            logError("web", th);
        }
    }

    public final void showWebView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5702, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The title bar appears only with the loading and error views, so the loaded page fills
        // the layout without it.
        titleBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * As an inner class, it writes the activity's currentPageUrl and calls its view switches
     * directly.
     */
    public class RealNameWebViewClient extends WebViewClient {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override public boolean shouldOverrideUrlLoading(WebView view,
                                                          String url) {
            PatchProxyResult proxyResult =
                    PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 5711, new Class[]{
                            WebView.class, String.class}, Boolean.TYPE);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            // Every link loads in this same WebView, so the next page runs through the same
            // clients and bridge, and onPageStarted updates currentPageUrl for it.
            view.loadUrl(url);
            return true;
        }

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (PatchProxy.proxy(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 5710,
                    new Class[]{WebView.class, String.class, Bitmap.class}, Void.TYPE).isSupported) {
                return;
            }
            // Recorded first, so the bridge check judges any result against the page that is now
            // loading.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
            showLoading();
        }

        @Override public void onPageFinished(WebView view, String url) {
            if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 5712, new Class[]{
                    WebView.class, String.class}, Void.TYPE).isSupported) {
                return;
            }
            // onPageFinished also runs after a failed load; this flag stops the error view from
            // being replaced.
            if (!errorShown) {
                showWebView();
            }
        }

        @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (PatchProxy.proxy(new Object[]{view, handler, error}, this, changeQuickRedirect, false, 5713, new Class[]{
                    WebView.class, SslErrorHandler.class, SslError.class}, Void.TYPE).isSupported) {
                return;
            }
            // The primary SSL error number is tracked as the value, along with the page URL.
            trackEvent("web_realname", "web", "0", null, error.getPrimaryError() + "", view.getUrl());
            // Certificate errors are never bypassed: the load is cancelled and the error view shown.
            handler.cancel();
            showError();
        }

        @Override public void onReceivedHttpError(WebView view,
                                                  WebResourceRequest request,
                                                  WebResourceResponse errorResponse) {
            if (PatchProxy.proxy(new Object[]{view, request, errorResponse}, this, changeQuickRedirect, false, 5715,
                    new Class[]{
                            WebView.class, WebResourceRequest.class, WebResourceResponse.class}, Void.TYPE).isSupported) {
                return;
            }
            // onReceivedHttpError is only called from API 23 on, which is why its handling is
            // gated to that level. It also fires for subresources, but only a 404 or 500 on the
            // main frame shows the error view. Other status codes are only tracked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // new Handler() uses the calling thread's looper, which is the UI thread for
                // WebViewClient callbacks, so the check runs 100 ms later on that thread.
                new Handler().postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5717, new Class[0],
                                Void.TYPE).isSupported) {
                            return;
                        }
                        trackEvent("web_realname", "web", "0", null, errorResponse.getStatusCode() + "", view.getUrl());
                        int code = errorResponse.getStatusCode();
                        // A 404 on an image is only tracked, for example, while a 404 on the page
                        // itself shows the error view.
                        if ((404 == code || 500 == code) && request.isForMainFrame()) {
                            showError();
                        }
                    }
                }, 100);
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override public void onReceivedError(WebView view, final int errorCode, String description,
                                              String failingUrl) {
            if (PatchProxy.proxy(new Object[]{view, errorCode, description, failingUrl}, this, changeQuickRedirect, false,
                    5714, new Class[]{
                            WebView.class, Integer.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
                return;
            }
            // Unlike the HTTP case, every error reported here shows the error view, after the same
            // 100 ms delay, and the error code is tracked with the WebView's current URL.
            new Handler().postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5716, new Class[0],
                            Void.TYPE).isSupported) {
                        return;
                    }
                    trackEvent("web_realname", "web", "0", null, errorCode + "", view.getUrl());
                    showError();
                }
            }, 100);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Both overrides only pass on to the base class after the proxy check; this screen does not
     * use the title or the progress.
     */
    public class RealNameChromeClient extends WebChromeClient {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override public void onReceivedTitle(WebView view, String title) {
            if (PatchProxy.proxy(new Object[]{view, title}, this, changeQuickRedirect, false, 5709, new Class[]{
                    WebView.class, String.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onReceivedTitle(view, title);
        }

        @Override public void onProgressChanged(WebView view, int newProgress) {
            if (PatchProxy.proxy(new Object[]{view, newProgress}, this, changeQuickRedirect, false, 5708,
                    new Class[]{WebView.class, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
