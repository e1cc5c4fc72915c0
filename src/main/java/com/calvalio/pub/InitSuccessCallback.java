/*
 * Data callback that LoginStartupCallback registers under "cb_announcement" on the new-SDK path;
 * when it fires, it forwards to the game's InitCallbackListener and ignores the bundle.
 */
package com.calvalio.pub;

import android.os.Bundle;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.callback.CallbackManager;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.calvalio.cobbler.patch.PatchProxy;

public class InitSuccessCallback implements CallbackManager.DataCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final LoginStartupCallback owner;

    public InitSuccessCallback(LoginStartupCallback loginStartupCallback) {
        owner = loginStartupCallback;
    }

    @Override
    public void callback(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 5224, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        InitCallbackListener initCallbackListener = this.owner.initCallback;
        // initCallback may be null, and then the callback does nothing.
        if (initCallbackListener != null) {
            initCallbackListener.onSuccess();
        }
    }
}
