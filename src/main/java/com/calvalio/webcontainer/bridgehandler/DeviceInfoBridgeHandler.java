/*
 * Bridge handler that answers every request with the same string supplied at construction; the
 * page's payload is logged but never parsed, so it cannot change the reply.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.util.Log;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.webcontainer.jsbridge.BridgeHandler;
import com.calvalio.webcontainer.jsbridge.BridgeResponder;

public class DeviceInfoBridgeHandler extends BridgeHandler{
    /**
     * Sent verbatim by handle; public and not final, so reassigning it changes later replies.
     */
    public String response;

    public static ChangeQuickRedirect changeQuickRedirect;

    public DeviceInfoBridgeHandler(String info){
        response = info;
    }
    @Override
    public void handle(Context context, String data, BridgeResponder responder) {
        // A supported patch skips both the log and the reply.
        if (PatchProxy.proxy(new Object[]{context, data, responder}, this, changeQuickRedirect, false, 5996,
                new Class[]{Context.class, String.class, BridgeResponder.class}, void.class).isSupported) {
            return;
        }
        Log.i("DeviceInfoHandler","data -> " + data);
        responder.respond(response);
    }
}
