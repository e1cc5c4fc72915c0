package com.calvalio.pub;

/**
 * Told when the web container that the game opened is closed.
 */
public interface WebContainerListener {
    void onWebContainerCloseCallback();
}
