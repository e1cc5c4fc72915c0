package com.calvalio.webcontainer.jsbridge;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The actions pages may call, by name. A call names the action, its data and the callback id its answer goes
 * back to; an unknown action is answered with status "1".
 */
public enum JSBridge {
    INSTANCE;

    private final Map<String, BridgeHandler> handlers = new ConcurrentHashMap<>();

    public void registerHandler(String action, BridgeHandler handler) {
        handlers.put(action, handler);
    }

    public void registerHandler(Map<String, BridgeHandler> actions) {
        handlers.putAll(actions);
    }

    public void unregisterHandlerAll() {
        handlers.clear();
    }

    public void dispatch(Context context, String action, String data, BridgeResponder responder) {
        BridgeHandler handler = action == null ? null : handlers.get(action);
        if (handler == null) {
            responder.respond("{\"status\":\"1\",\"msg\":\"unknown action\"}");
        } else {
            handler.handle(context, data, responder);
        }
    }
}
