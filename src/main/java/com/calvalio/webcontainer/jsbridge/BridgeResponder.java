package com.calvalio.webcontainer.jsbridge;

/**
 * Delivers a handler's answer (JSON text) to the page that asked.
 */
public interface BridgeResponder {
    void respond(String json);
}
