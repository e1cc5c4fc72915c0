/*
 * Runs Sign in with Apple inside a WebView. When listeners are set up, the presenter is asked for
 * config; on success, Apple's authorize URL is built from the returned client id and redirect URL
 * and loaded. The WebViewClient reads the fragment of each navigated URL for an error or a code,
 * and a non-empty code closes the screen and routes on with it as id_token. Page callbacks switch
 * among the loading, error and web layouts, and errorShown stops a finished page from covering an
 * error shown since the last page start. Config failure, user cancel and an empty code each close
 * the activity.
 */
package com.calvalio.apple;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.apple.model.AppleConfigResModel;
import com.calvalio.apple.mvp.AppleLoginPresenter;
import com.calvalio.apple.mvp.AppleLoginView;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.base.utils.WebViewUtils;

import java.util.HashMap;
import java.util.Map;

public class AppleLoginWebActivity extends BaseActivity<AppleLoginPresenter> implements AppleLoginView {


    public WebView webView;
    public ImageView closeButton;
    public TextView titleView;
    public LinearLayout loadingLayout;
    public LinearLayout errorLayout;
    public TextView refreshButton;

    /**
     * Set by showError and cleared by showLoading at every page start; onPageFinished reads it to
     * decide whether the WebView may be shown.
     */
    public boolean errorShown = false;

    @Override
    public int getLayoutId() {
        return ResourceIds.getLayoutId(context, "gsc_activity_apple_login");
    }

    @Override
    public void initViews() {
        webView = findViewById(ResourceIds.getViewId(context, "wv_gsc_apple_login"));
        closeButton = findViewById(ResourceIds.getViewId(context, "iv_gsc_apple_close"));
        titleView = findViewById(ResourceIds.getViewId(context, "tv_gsc_apple_title"));
        loadingLayout = findViewById(ResourceIds.getViewId(context, "gsc_ll_load"));
        errorLayout = findViewById(ResourceIds.getViewId(context, "gsc_ll_error"));
        refreshButton = findViewById(ResourceIds.getViewId(context, "tv_gsc_refresh_submit"));
    }

    @Override
    public void initPresenter() {
        presenter = new AppleLoginPresenter();
        presenter.setView(this);
    }

    @Override
    public void initListeners() {
        closeButton.setOnClickListener(clickListener);
        refreshButton.setOnClickListener(clickListener);

        // initWebView calls the presenter, so this relies on initPresenter having run before
        // initListeners.
        initWebView();
    }

    @Override
    public void onCustomClicks(View v) {
        // Ids are resolved by resource name on each click and matched against the same names used
        // in initViews.
        if (v.getId() == ResourceIds.getViewId(context, "iv_gsc_apple_close")) {
            finish();
        } else if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_refresh_submit")) {
            if (webView != null) {
                // A reload passes through onPageStarted again, so the error layout gives way to
                // the loading layout.
                webView.reload();
            }
        }
    }

    public final void initWebView() {
        // No page is loaded here; the WebView only gets a URL once onConfigSuccess calls
        // loadAuthUrl.
        presenter.requestAppleConfig();

        WebViewUtils.configure(webView, this);

        webView.setWebViewClient(new AppleLoginWebViewClient());
        webView.setWebChromeClient(new AppleLoginWebChromeClient());

    }


    public final void showError() {
        errorShown = true;
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    /**
     * Any Throwable while switching views is reported under "apple_login" instead of propagating.
     */
    public final void showLoading() {
        try {
            errorShown = false;
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } catch (Throwable bug) {
            reportException("apple_login", bug);
        }
    }

    /**
     * Leaves errorShown as it is, so only showLoading clears an earlier error.
     */
    public final void showWebView() {
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigError(AppleConfigResModel data) {
        // A failed config is logged with status "0", the response code and custom_message, and the
        // screen closes without loading any page.
        reportLog("config", "apple_login", "0", null, data.code, data.custom_message);
        finish();
    }

    @Override
    public void onConfigSuccess(AppleConfigResModel data) {
        reportLog("config", "apple_login", "1", null, data.code, data.message);
        loadAuthUrl(data.apple_web_client_id, data.redirect_url);
    }

    @Override
    public boolean isUserInfoRequired() {
        return true;
    }

    @Override
    public void onUserInfoSuccess(UserInfoModel data) {

    }

    @Override
    public void onUserInfoError(UserInfoModel data) {

    }

    @Override
    public void onLoadComplete() {

    }

    public final void loadAuthUrl(String clientId, String redirectUrl) {
        String url = "https://appleid.apple.com/auth/authorize?client_id="
                + clientId + "&redirect_uri=" + redirectUrl + "&response_type=code&response_mode=fragment";
        webView.loadUrl(url);
    }

    public class AppleLoginWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Map<String, String> params = new HashMap<>();
            String[] split = url.split("#");
            if (split.length > 1) {
                // The authorization result comes back as key=value pairs in the fragment
                String[] searchUrl = split[1].split("&");
                for (String aSearchUrl : searchUrl) {
                    String[] pair = aSearchUrl.split("=");
                    params.put(pair[0], pair.length > 1 ? pair[1] : "");
                }
                // A cancel by the user is logged with status "0" and reason
                // user_cancelled_authorize, a cancel toast is shown and the screen closes.
                if (params.containsKey("error") && TextUtils.equals("user_cancelled_authorize", params.get("error"))) {
                    reportLog("oauth", "apple_login", "0", null, "0", "user_cancelled_authorize");
                    ToastUtils.showToast(getString(ResourceIds.getStringId(context, "gsc_string_cancel_apple_login")));
                    finish();

                } else if (params.containsKey("code")) {
                    // The activity finishes before routing, and the authorization code is handed
                    // on under the key "id_token".
                    if (!TextUtils.isEmpty(params.get("code"))) {
                        reportLog("oauth", "apple_login", "1", null, "", "");
                        finish();
                        Router.getInstance().build("/gsc_apple_library/AppleLoginActivity").withString("id_token", params.get("code")).navigation();
                    } else {
                        // A code key with an empty value counts as a failure and is logged as
                        // code_empty.
                        reportLog("oauth", "apple_login", "0", null, "0", "code_empty");
                        ToastUtils.showToast(getString(ResourceIds.getStringId(context, "gsc_string_apple_login_failed")));
                        finish();
                    }

                }
            }

            // Every URL, even one that just led to finish, is loaded into this WebView, and
            // returning true tells the WebView the load was handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start, including redirects and reloads, returns to the loading layout and
            // clears errorShown.
            showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (!errorShown) {
                showWebView();
            }
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode, String description, String failingUrl) {
            // The log and the error layout are posted 100 ms later through a Handler on the
            // current thread's looper, not run inside the callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportLog("web_apple", "web", "0", null, errorCode + "", view.getUrl());
                    showError();
                }
            }, 100);

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpError(final WebView view, final WebResourceRequest request, final WebResourceResponse response) {

            // The request and response objects used here are only read on API 23 and above; on
            // older versions the callback only calls super.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportLog("web_apple", "web", "0", null, response.getStatusCode() + "", view.getUrl());
                        int statusCode = response.getStatusCode();
                        // Only 404 and 500 on the main frame switch to the error layout. Other HTTP
                        // errors are logged but the page stays visible.
                        if (request.isForMainFrame() && (404 == statusCode || 500 == statusCode)) {
                            showError();
                        }
                    }
                }, 100);
            }

            super.onReceivedHttpError(view, request, response);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // The primary SSL error code and the current URL are logged before the load is
            // cancelled.
            reportLog("web_apple", "web", "0", null, error.getPrimaryError() + "", view.getUrl());

            // An invalid certificate is never accepted
            handler.cancel();
            showError();
        }
    }

    public class AppleLoginWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // An empty or null page title falls back to the gsc_string_apple_login string
            // resource.
            titleView.setText(TextUtils.isEmpty(title) ? getString(ResourceIds.getStringId(context, "gsc_string_apple_login")) : title);
        }

    }
}
