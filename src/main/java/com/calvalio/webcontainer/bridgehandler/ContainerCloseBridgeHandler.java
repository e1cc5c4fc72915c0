/*
 * Bridge handler that closes the web container: it finishes the calling activity, answers the page
 * with status "0" and "container closed", then calls the listener's onClose if one was supplied.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.webcontainer.jsbridge.BridgeHandler;
import com.calvalio.webcontainer.jsbridge.BridgeResponder;

public class ContainerCloseBridgeHandler  extends BridgeHandler {
    public BridgeActionListener callback;
    public String tag = "ContainerCloseBridgeHandler";

    public ContainerCloseBridgeHandler(BridgeActionListener callback) {
        this.callback = callback;
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void handle(Context context, String data, BridgeResponder responder) {
        if (PatchProxy.proxy(new Object[]{context, data, responder}, this, changeQuickRedirect, false, 5995,
                new Class[]{Context.class, String.class, BridgeResponder.class}, void.class).isSupported) {
            return;
        }
        // The payload is only logged; context is then cast to Activity, so any other Context
        // throws ClassCastException.
        Log.d(tag, "data->" + data + ",Thread is " + Thread.currentThread().getName());
        ((Activity) context).finish();
        // finish() only requests teardown, so the responder is still reached afterwards.
        responder.respond("{\"status\":\"0\",\"msg\":\"container closed\"}");
        if (callback != null) {
            callback.onClose();
        }
    }
}
