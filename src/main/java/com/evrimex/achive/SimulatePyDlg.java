/*
 * Shows a web page from a given URL inside a dialog, with a back icon laid over its top-left
 * corner. The constructor builds the view, starts loading and sizes the window right away.
 * onCreate later makes the window background transparent, lets outside taps cancel and reapplies
 * that size. The WebView runs scripts, exposes an object to them as blgmsdk, keeps http and https
 * pages inside and hands other schemes to the system. The icon and the back key both call dismiss,
 * which destroys the WebView.
 */
package com.evrimex.achive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrimex.integrate.util.DeviceUtil;
import com.evrimex.integrate.util.ResourceUtil;

public class SimulatePyDlg extends Dialog {

    private Activity mContext;
    private WebView mWebView;
    private String mUrl;

    public SimulatePyDlg(Activity activity, String url) {
        super(activity);
        this.mContext = activity;
        this.mUrl = url;
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout mainLayout = new RelativeLayout(mContext);
        mainLayout.setBackgroundColor(Color.WHITE);
        mWebView = new WebView(mContext);
        LinearLayout.LayoutParams waveWebViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        waveWebViewLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        waveWebViewLp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        mWebView.setLayoutParams(waveWebViewLp);
        configWebview();
        // Loading starts during construction, before the dialog is shown.
        mWebView.loadUrl(mUrl);
        mainLayout.addView(mWebView);

        // Added after the WebView, so the RelativeLayout draws it on top: 18dp square, 8dp from
        // the left and 16dp from the top.
        ImageView returnImage = new ImageView(mContext);
        returnImage.setBackgroundResource(ResourceUtil.getMipmapId(mContext, "blgm_pay_ic_back"));
        RelativeLayout.LayoutParams riLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        riLp.width = DeviceUtil.dip2px(18);
        riLp.height = DeviceUtil.dip2px(18);
        riLp.setMargins(DeviceUtil.dip2px(8),DeviceUtil.dip2px(16),0,0);
        returnImage.setLayoutParams(riLp);
        returnImage.setOnClickListener(clickListener);
        mainLayout.addView(returnImage);
        setContentView(mainLayout);

        Window dialogWindow = getWindow();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(d);
        int screenWidth = d.widthPixels;
        int screenHeight = d.heightPixels;
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        int orientation = mContext.getResources().getConfiguration().orientation;
        // Width is three fifths of the screen. A 1080 px portrait width gives 1080/5*3 = 648 and a
        // square 648 x 648 window; a 1920 px landscape width gives 1152 wide by 1152/3 = 384 tall.
        p.width = screenWidth / 5 * 3;
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            p.height = p.width;
        }else {
            p.height = p.width / 3;
        }
        System.out.println(p.width+"_"+p.height);
        dialogWindow.setAttributes(p);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        mWebView.clearHistory();
        mWebView.destroy();
        mWebView = null;
        mContext = null;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * The back key closes through the same teardown instead of the default cancel.
     */
    public void onBackPressed() {
        dismiss();
    }

    private void configWebview(){
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport with overview mode scales pages to fit the narrow dialog width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Always fetches from the network, never from the cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Page scripts reach whatever BlgmInterface makes callable from JavaScript through
        // window.blgmsdk; the interface is given this dialog.
        mWebView.addJavascriptInterface(new BlgmInterface(this),"blgmsdk");

        mWebView.setWebViewClient(new WebViewClient() {

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Falls back to the default handling, which cancels the load on a certificate
                // error.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("http")) {// 非 http(s) 链接交给系统处理
                    // Returning true below stops the WebView from loading such URLs; if no app can
                    // open one, the exception is only printed.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // http and https URLs return false and load in the WebView itself.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {

                super.onProgressChanged(view, progress);

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(true);
        // A zero colour is fully transparent, so only the layout's white background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Reapplies the width and height computed in initView to the window layout.
        getWindow().setLayout(getWindow().getAttributes().width, getWindow().getAttributes().height);
    }
}
