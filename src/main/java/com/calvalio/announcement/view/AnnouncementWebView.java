/*
 * Extends CommonWebView with tracking for announcement pages. Each page callback first runs the
 * base behaviour and then records a "notice_web" event with announcementModel. The event marks a
 * start, a success, or a failure, and a failure appends the error's toString for network, HTTP or
 * SSL errors.
 */
package com.calvalio.announcement.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.announcement.model.AnnouncementTracker;
import com.calvalio.webcontainer.CommonWebView;

/**
 * 公告H5窗口
 *
 */
public class AnnouncementWebView extends CommonWebView {

    public AnnouncementWebView(Context context) {
        super(context);
    }

    public AnnouncementWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnnouncementWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Accepts the owning fragment but keeps no reference to it.
     */
    public void setFragment(AnnouncementWebFragment announcementWebFragment) {
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        AnnouncementTracker.track("notice_web", "1", announcementModel, "start_load_web");
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        AnnouncementTracker.track("notice_web", "1", announcementModel, "load_web_success");
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        // All three failure callbacks use the same "load_web_fail" prefix, so only the appended
        // detail tells network, HTTP and SSL errors apart.
        AnnouncementTracker.track("notice_web", "1", announcementModel, "load_web_fail, " + webResourceError.toString());
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, errorResponse);
        AnnouncementTracker.track("notice_web", "1", announcementModel, "load_web_fail, " + errorResponse.toString());
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The handler is passed to the base class untouched, so whether the load goes on is left
        // to CommonWebView.
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        AnnouncementTracker.track("notice_web", "1", announcementModel, "load_web_fail, " + sslError.toString());
    }

    /**
     * Null until setAnnouncementMode runs. AnnouncementWebFragment sets it in onViewCreated after
     * starting the load, and the tracker receives whatever value is present when each callback
     * fires.
     */
    public AnnouncementResModel announcementModel;
    public void setAnnouncementMode(AnnouncementResModel model) {
        this.announcementModel = model;
    }
}
