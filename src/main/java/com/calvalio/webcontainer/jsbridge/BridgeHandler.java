package com.calvalio.webcontainer.jsbridge;

import android.content.Context;

/**
 * Does one action a page asks for, on the main thread, and answers through the responder.
 */
public abstract class BridgeHandler {
    public abstract void handle(Context context, String data, BridgeResponder responder);
}
