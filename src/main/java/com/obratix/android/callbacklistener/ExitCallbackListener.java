/*
 * Callback with a single signal, onExit, carrying no data.
 */
package com.obratix.android.callbacklistener;

public interface ExitCallbackListener {
    void onExit();
}
