/*
 * A page container view that inflates its own layout around an inner BridgeWebView, with a toolbar
 * of back, forward, close and refresh buttons, a loading image and an error panel. It registers
 * itself as the inner view's ClientCallback, so the page events come back here. onPageStarted
 * shows the loading image, onPageFinished shows the page, and the error callbacks show the error
 * panel, optionally after a dialog. The errorShown flag ties these steps together. initViews runs
 * from onFinishInflate, and the view fields stay null until it has run. setWindowSizeMode resizes
 * the host activity's window and so needs an Activity context.
 */
package com.calvalio.webcontainer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvalio.webcontainer.jsbridge.BridgeWebView;
import com.calvalio.webcontainer.jsbridge.ClientCallback;
import com.calvalio.webcontainer.util.ResourceUtils;

import java.net.URI;
import java.net.URISyntaxException;

public class CommonWebView extends BridgeWebView implements View.OnClickListener, ClientCallback {
    public RelativeLayout topContainer;
    public LinearLayout loadErrorLayout;
    /**
     * The inner view found in the layout does the actual loading, because loadUrl below passes its
     * URL to this view.
     */
    public BridgeWebView webView;
    public TextView refreshText;
    public ImageView refreshButton;
    public ImageView loadingImage;
    /**
     * If this or matchingWhiteUrl is true and urlWithExtraParams is non-empty, normalizeUrl drops
     * the requested URL and loads urlWithExtraParams instead.
     */
    public boolean autoParams;
    public CloseListener closeListener;
    public View rootView;
    public Context context;
    /**
     * Set by showErrorView and cleared by showWebView and by the refresh clicks. While it is set,
     * onPageFinished leaves the error panel on screen.
     */
    public boolean errorShown;
    /**
     * When false, showErrorDialog skips the dialog and goes straight to the error panel.
     */
    public boolean showLoadErrorDialog;
    public String urlWithExtraParams;
    public ImageView closeButton;
    public ImageView backButton;
    public ImageView forwardButton;

    public boolean matchingWhiteUrl;


    /**
     * The stored context is used for resource lookups and dialogs, and is cast to Activity in
     * setWindowSizeMode.
     */
    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CommonWebView(Context context) {
        super(context);
        this.context = context;
    }

    public void setShowLoadErrorDialog(boolean isShow) {
        showLoadErrorDialog = isShow;
    }

    /**
     * topContainer is assigned only in initViews, so a call before inflation finishes throws
     * NullPointerException.
     */
    public void setTopContainerVisible(boolean isVisible) {
        if (isVisible) {
            topContainer.setVisibility(View.VISIBLE);
        } else {
            topContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Views are looked up by resource name through ResourceUtils. An id that is missing from the
     * layout leaves its field null and fails at the setOnClickListener calls. bindClientCallback
     * comes last because it needs webView to be set.
     */
    public final void initViews(Context context) {
        rootView = inflate(context, ResourceUtils.getLayoutId(context, "gsc_common_web_view"), this);
        webView = (BridgeWebView) rootView.findViewById(ResourceUtils.getViewId(context, "web_gsc_web_view"));
        topContainer = (RelativeLayout) rootView.findViewById(ResourceUtils.getViewId(context, "rl_gsc_web_container_top"));
        loadErrorLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(context, "ll_gsc_web_load_error"));
        refreshText = (TextView) rootView.findViewById(ResourceUtils.getViewId(context, "tv_gsc_refresh"));
        loadingImage = (ImageView) rootView.findViewById(ResourceUtils.getViewId(context, "iv_web_container_loading"));

        backButton = (ImageView) rootView.findViewById(ResourceUtils.getViewId(context, "iv_gsc_back"));
        forwardButton = (ImageView) rootView.findViewById(ResourceUtils.getViewId(context, "iv_gsc_forward"));
        closeButton = (ImageView) rootView.findViewById(ResourceUtils.getViewId(context, "iv_gsc_close"));
        refreshButton = (ImageView) rootView.findViewById(ResourceUtils.getViewId(context, "iv_gsc_refresh"));

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        refreshText.setOnClickListener(this);
        bindClientCallback();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews(context);
    }

    public void setAutoParams(boolean autoParams) {
        this.autoParams = autoParams;
    }

    public void setCommonWebViewCloseListener(CommonWebView.CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setMatchingWhiteUrl(boolean matchingWhiteUrl) {
        this.matchingWhiteUrl = matchingWhiteUrl;
    }

    /**
     * Passes the route to JsBridgeRegistry and keeps no copy in this view.
     */
    public void setRoute(String route) {
        JsBridgeRegistry.registerNativeScheme(route);
    }

    public void setUrlWithExtraParams(String urlWithExtraParams) {
        this.urlWithExtraParams = urlWithExtraParams;
    }

    public void setCloseButtonVisible(boolean isVisible) {
        if (isVisible) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after webView is assigned, or it throws NullPointerException.
     */
    public final void bindClientCallback() {
        webView.setClientCallback(this);
    }

    /**
     * Holds the normalized URL from the latest loadUrl call, not the URL the page may have
     * redirected to.
     */
    public String currentUrl;

    /**
     * onPageStarted calls this for every page start, which also hides an error panel shown
     * earlier.
     */
    public final void showLoadingView() {
        loadErrorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        loadingImage.setVisibility(View.VISIBLE);
        loadingImage.animate();
    }

    public final void showWebView() {
        errorShown = false;
        loadingImage.setVisibility(View.GONE);
        loadErrorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadUrl(String url) {
        currentUrl = normalizeUrl(url);
        webView.loadUrl(currentUrl);
    }

    /**
     * The extra-params URL replaces the requested URL completely and does not merge with it.
     * Either URL then only gets a scheme added.
     */
    public final String normalizeUrl(String url) {
        String result = url;
        if ((autoParams || matchingWhiteUrl) && !TextUtils.isEmpty(urlWithExtraParams)) {
            result = urlWithExtraParams;
        }
        try {
            // The scheme test parses result. A null result throws
            // NullPointerException from the URI constructor; a URISyntaxException only logs and
            // returns result without a prefix.
            URI uri = new URI(result);
            // Prepend https:// when result has no scheme
            if (TextUtils.isEmpty(uri.getScheme())) {
                // Only input without any scheme gets the prefix. For example, "localhost:8080"
                // parses with scheme "localhost" and is returned unchanged.
                result = "https://" + result;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Branches match on view ids, so each button needs its own id in the layout; if two shared
        // one, the earlier branch would win.
        if (v.getId() == backButton.getId()) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (v.getId() == closeButton.getId()) {
            // With no listener set, the close button does nothing.
            if (closeListener != null) {
                closeListener.onClose();
            }
        } else if (v.getId() == refreshText.getId()) {
            // Clearing the flag lets the next onPageFinished show the page again; the refresh
            // button below does the same.
            errorShown = false;
            webView.reload();
        } else if (v.getId() == forwardButton.getId()) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (v.getId() == refreshButton.getId()) {
            errorShown = false;
            webView.reload();
        }
    }

    // Resizes the host activity window according to the given mode; other modes leave it unchanged
    public void setWindowSizeMode(int windowMode, String extraWidth, String extraHeight) {
        // The window attributes are changed in place and written back at the end. An unknown mode
        // returns before setAttributes, so the window stays as it was.
        final WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        Point windowSize = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(windowSize);
        // Mode 1 fills the display size and sets the window background to a white color resource.
        if (1 == windowMode) {
            ((Activity) context).getWindow().setBackgroundDrawableResource(ResourceUtils.getColorId(context, "gsc_web_container_color_FFFFFFFF"));
            params.width = windowSize.x;
            params.height = windowSize.y;
        } else if (2 == windowMode) {
            // Mode 2 uses 320 by 300 dp in either orientation. At density 2.0 that is 640 by 600
            // pixels.
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
        } else if (3 == windowMode) {
            // The long side is 490 dp and the short side 310 dp: landscape puts the long side in
            // the width, portrait in the height.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 490, getResources().getDisplayMetrics());
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 310, getResources().getDisplayMetrics());
            } else {
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 490, getResources().getDisplayMetrics());
                params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 310, getResources().getDisplayMetrics());
            }
        } else if (4 == windowMode) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Integer.valueOf throws NumberFormatException for null or non-numeric text. In
                // portrait, extraWidth sets the height and extraHeight the width.
                params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(extraWidth), getResources().getDisplayMetrics());
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(extraHeight), getResources().getDisplayMetrics());
            } else {
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(extraWidth), getResources().getDisplayMetrics());
                params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(extraHeight), getResources().getDisplayMetrics());
            }
        } else if (5 == windowMode) {
            // Mode 5 follows the same orientation swap as mode 3, with 540 and 320 dp.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 540, getResources().getDisplayMetrics());
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
            } else {
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 540, getResources().getDisplayMetrics());
                params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
            }
        } else {
            return;
        }
        ((Activity) context).getWindow().setAttributes(params);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        showLoadingView();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // A main-frame error during the load has already set errorShown, so the error panel is not
        // replaced by the page.
        if (!errorShown) {
            showWebView();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Errors from subresources such as images or scripts are ignored, and only main-frame
        // failures change the screen.
        if (!request.isForMainFrame()) {
            return;
        }
        // With a null positive listener, the first dialog button only closes the dialog and leaves
        // the current view as it is. The second button shows the error panel.
        showErrorDialog(null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showErrorView();
                dialog.cancel();
            }
        });
    }

    /**
     * The top bar and close button are forced visible so the user still has a way out when the
     * caller had hidden them.
     */
    public final void showErrorView() {
        errorShown = true;
        loadErrorLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
        topContainer.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Handles HTTP error statuses the same way as onReceivedError above, and also only for the
        // main frame.
        if (!request.isForMainFrame()) {
            return;
        }
        showErrorDialog(null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showErrorView();
                dialog.cancel();
            }
        });
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        try {
            // Certificate errors are never bypassed
            handler.cancel();
            // Shown directly, so the dialog choice offered for other errors does not apply here.
            showErrorView();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * When the dialog is off, both listeners are ignored. The dialog is not cancelable, so only
     * its two buttons can close it.
     */
    public final void showErrorDialog(DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        if (!showLoadErrorDialog) {
            showErrorView();
            return;
        }
        new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setMessage("加载存在异常，是否继续加载")
                .setPositiveButton("继续", positiveListener)
                .setNegativeButton("取消", negativeListener)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Called only from the close button's click branch.
     */
    public interface CloseListener {
        void onClose();
    }
}
