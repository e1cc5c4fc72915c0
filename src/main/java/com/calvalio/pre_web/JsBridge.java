/*
 * Exposes one method that the loaded page's script can call to ask the host to close. The call is
 * forwarded to the listener given at construction.
 */
package com.calvalio.pre_web;

import android.webkit.JavascriptInterface;

/**
 * 网页js桥
 */
public class JsBridge {

    public interface JsBridgeListener {
        void onJsBradgeCallBack();
    }

    @SuppressWarnings("JavaDoc")
    private JsBridgeListener listener;

    public JsBridge(JsBridgeListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void finishWithResult() {
        if (listener != null) {
            listener.onJsBradgeCallBack();
        }

    }
}
