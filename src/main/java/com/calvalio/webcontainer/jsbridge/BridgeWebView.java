/*
 * Every constructor turns JavaScript on and registers the view itself as the gscBridge object, so
 * any page loaded here can call invoke. A call hops from the WebView's bridge thread to the main
 * looper, where JSBridge.INSTANCE dispatches it. The responder's JSON is then posted back to the
 * main thread and evaluated as a call to window.gscBridgeCallback. The WebViewClient forwards page
 * events to clientCallback whenever one is set.
 */
package com.calvalio.webcontainer.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * A WebView whose pages reach JSBridge: the page calls {@code gscBridge.invoke(action, data, callbackId)} and
 * gets the answer through {@code window.gscBridgeCallback(callbackId, answer)}. Page events go to the
 * ClientCallback.
 */
public class BridgeWebView extends WebView {
    /**
     * May be null; every forward checks it first, and with none set an SSL error is cancelled.
     */
    private ClientCallback clientCallback;
    /**
     * Bound to the main looper, since both the dispatch and the JavaScript callback are posted
     * through it and WebView methods need the UI thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        setUp();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    public void setClientCallback(ClientCallback clientCallback) {
        this.clientCallback = clientCallback;
    }

    private void setUp() {
        getSettings().setJavaScriptEnabled(true);
        // Exposes this object's @JavascriptInterface methods, which here means only invoke, to
        // page script under the name gscBridge.
        addJavascriptInterface(this, "gscBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (clientCallback != null) {
                    clientCallback.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (clientCallback != null) {
                    clientCallback.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (clientCallback != null) {
                    clientCallback.onReceivedError(view, request, error);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (clientCallback != null) {
                    clientCallback.onReceivedHttpError(view, request, errorResponse);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (clientCallback != null) {
                    clientCallback.onReceivedSslError(view, handler, error);
                } else {
                    handler.cancel();
                }
            }
        });
    }

    /** What a page calls; the action runs on the main thread. */
    @JavascriptInterface
    public void invoke(final String action, final String data, final String callbackId) {
        // invoke runs on the WebView's JavaScript thread, so dispatch is moved to the main thread,
        // where handlers are meant to run.
        main.post(new Runnable() {
            @Override
            public void run() {
                JSBridge.INSTANCE.dispatch(getContext(), action, data, new BridgeResponder() {
                    @Override
                    public void respond(final String json) {
                        // Posted again because a handler may respond later and from any thread,
                        // while evaluateJavascript must run on the UI thread.
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                // JSONObject.quote turns both strings into quoted, escaped JS
                                // literals. For example, callbackId 7 with the answer
                                // {"status":"0"} becomes gscBridgeCallback("7",
                                // "{\"status\":\"0\"}"), so the page receives the answer as a
                                // string it must parse.
                                evaluateJavascript("window.gscBridgeCallback(" + JSONObject.quote(callbackId) + ", "
                                        + JSONObject.quote(json) + ")", null);
                            }
                        });
                    }
                });
            }
        });
    }
}
