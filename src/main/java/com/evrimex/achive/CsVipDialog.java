/*
 * Shows a URL in a dialog: a 40dp title bar holding a close label, with a WebView beneath it. The
 * window is 80% of the screen width; its height equals the width in portrait and half the width in
 * any other orientation. Back steps through the page history before closing the dialog. dismiss
 * loads a blank page and destroys the WebView, then clears the WebView and Activity fields, so an
 * instance is usable for one showing only. Links that don't start with "http" go to the system as
 * ACTION_VIEW intents, and SSL errors stop the load.
 */
package com.evrimex.achive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CsVipDialog extends Dialog {

    private WebView mWebView;

    private Activity mContext;

    private String mUrl;

    /**
     * <p>
     * 使用webview展示
     */
    public CsVipDialog(Activity context, String url) {

        super(context);

        mContext = context;

        // Loaded once, in initView, after configWebview has applied settings and clients.
        mUrl = url;
        initView();
    }

    private void initView() {

        // Requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // WebView的容器
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // 标题栏
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        LinearLayout.LayoutParams rllp = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // dip2px rounds to the nearest pixel; for example, at density 2.75, 40dp gives 110 + 0.5 =
        // 110.5, which truncates to 110.
        rllp.height = (int) dip2px(40);
        rllp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // END with CENTER_VERTICAL places the close label at the right end of the bar, vertically
        // centred.
        relativeLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        relativeLayout.setBackgroundColor(Color.parseColor("#87CEFA"));
        relativeLayout.setLayoutParams(rllp);

        TextView tvClose = new TextView(mContext);
        RelativeLayout.LayoutParams tvlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        tvlp.width = (int) dip2px(30);
        tvlp.height = (int) dip2px(30);
        tvlp.rightMargin = (int) dip2px(10);
        tvlp.addRule(RelativeLayout.START_OF);
        tvClose.setLayoutParams(tvlp);
        tvClose.setGravity(Gravity.CENTER);
        tvClose.setText("关闭");
        tvClose.setClickable(true);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the overridden dismiss, which tears down the WebView, from running when
                // the dialog isn't showing.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        relativeLayout.addView(tvClose);

        mWebView = new WebView(mContext);
        LinearLayout.LayoutParams wvp = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        wvp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        wvp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        mWebView.setLayoutParams(wvp);

        // 为webview设置属性
        configWebview();
        // Called after configWebview, so the JavaScript, cache and client settings already apply
        // to the first page.
        mWebView.loadUrl(mUrl);

        linearLayout.addView(relativeLayout);
        linearLayout.addView(mWebView);

        setContentView(linearLayout);

        // Read after setContentView so the size change below applies to the laid-out window.
        Window dialogWindow = getWindow();

        WindowManager m = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics d = new DisplayMetrics();
        // 获取屏幕尺寸
        m.getDefaultDisplay().getMetrics(d);
        // 获得屏幕宽度
        int screenWidth = d.widthPixels;
        // 获得屏幕高度
        int screenHight = d.heightPixels;

        // 获取对话框当前的参数值
        WindowManager.LayoutParams p = dialogWindow.getAttributes();

        // 当前屏幕方向(横/竖)
        int currentOrientation = mContext.getResources().getConfiguration().orientation;

        // Integer division happens first. A 1080 px width gives 108 * 8 = 864, and so does 1085,
        // since the remainder is dropped. In landscape with width 2340, the width is 1872 and the
        // height 936.
        p.width = screenWidth / 10 * 8;

        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            p.height = p.width;
        } else {
            // 横屏
            p.height = p.width / 2;
        }

        dialogWindow.setAttributes(p);
        setCanceledOnTouchOutside(false);

    }

    @Override
    public void onBackPressed() {
        // Null check matters because dismiss sets mWebView to null.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            dismiss();
        }
    }

    // 将dp转换成px
    public static float dip2px(float dpValue) {
        // Uses the system density rather than the Activity's resources; the 0.5 offset rounds
        // instead of truncating when a caller casts to int.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return dpValue * scale + 0.5f;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Blanking the page before destroy stops any running content; after this, the dialog holds
        // neither the WebView nor the Activity.
        mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        mWebView.clearHistory();
        mWebView.destroy();
        mWebView = null;
        mContext = null;
    }

    private void configWebview() {

        WebSettings webSet = mWebView.getSettings();

        // 如果访问的页面中有Javascript，则Webview必须设置支持Javascript
        webSet.setJavaScriptEnabled(true);
        //任意比例缩放
        webSet.setUseWideViewPort(true);
        //缩放至屏幕大小
        webSet.setLoadWithOverviewMode(true);
        //不使用缓存
        webSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //隐藏滚动条
        mWebView.setVerticalScrollBarEnabled(false);

        // Lets page script open windows without a user gesture.
        webSet.setJavaScriptCanOpenWindowsAutomatically(true);
        webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSet.setDomStorageEnabled(true);

        // 处理页面加载
        mWebView.setWebViewClient(new WebViewClient() {

            // cancel stops the load instead of continuing past the certificate error.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler
                    handler, SslError error) {

                // 证书有误时不继续加载
                handler.cancel();

            }

            /**
             *  非http链接交由系统处理
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The prefix covers both http and https. Any other scheme, such as "tel:" or
                // "mailto:", goes to the system as an intent. Returning true stops the WebView
                // from loading it, even when no app can handle it and the exception is only
                // printed.
                if (!url.startsWith("http")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        // NEW_TASK lets the target start outside the current task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                // false lets the WebView load http and https links itself.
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
            public void onProgressChanged(WebView view, int newProgress) {

                super.onProgressChanged(view, newProgress);

            }
        });

    }


}
