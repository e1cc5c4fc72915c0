/*
 * Passes a string from a web page's JavaScript on to a callback given at construction. The page
 * calls finishWithResult, which forwards the string unchanged to that callback.
 */
package com.calvalio.realname_web;

import android.webkit.JavascriptInterface;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;

public class JsBridge {
    public static ChangeQuickRedirect changeQuickRedirect;
    public JsCallback callback;

    public interface JsCallback {
        void onJsBradgeCallBack(String str);
    }

    public JsBridge(JsCallback callback) {
        this.callback = callback;
    }

    // Called from the page's JavaScript with the verification result.
    @JavascriptInterface
    public void finishWithResult(String result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 5687, new Class[]{String.class},
                Void.TYPE).isSupported) {
            return;
        }
        // The field is read once into a local, so the null check and the call use the same
        // callback even if the public field is reassigned between them.
        JsCallback target = callback;
        if (target != null) {
            target.onJsBradgeCallBack(result);
        }
    }
}
