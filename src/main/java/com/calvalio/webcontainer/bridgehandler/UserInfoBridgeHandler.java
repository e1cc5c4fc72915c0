/*
 * Bridge handler that sends back a preset string, chosen when it is created, for every call;
 * incoming data is just logged.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.util.Log;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.webcontainer.jsbridge.BridgeHandler;
import com.calvalio.webcontainer.jsbridge.BridgeResponder;

public class UserInfoBridgeHandler extends BridgeHandler{

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returned unchanged on each handle call; public and reassignable.
     */
    public String response;

    public UserInfoBridgeHandler(String info){
        response = info;
    }
    @Override
    public void handle(Context context, String data, BridgeResponder responder) {
        // If PatchProxy reports the call as supported, the method returns before logging or
        // replying.
        if (PatchProxy.proxy(new Object[]{context, data, responder}, this, changeQuickRedirect, false, 6006,
                new Class[]{Context.class, String.class, BridgeResponder.class}, void.class).isSupported) {
            return;
        }
        Log.i("UserInfoHandler","data -> " + data);
        responder.respond(response);
    }
}
