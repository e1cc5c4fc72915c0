package com.calvalio.base.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calvalio.base.BaseActivity;

/**
 * The two steps of a screen that shows a web page: prepare, before its layout is set (the page
 * runs under a transparent status bar), and configure, for its WebView (JavaScript and storage on,
 * which the pages and their script bridges need).
 */
public class WebViewUtils {

    public static void prepare(Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).setTransparentStatusBar();
        }
    }

    public static void configure(WebView webView, Activity activity) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setTextZoom(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }
}
