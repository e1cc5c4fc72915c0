package com.calvalio.pub;

import com.base.autopathbase.ChangeQuickRedirect;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.calvalio.cobbler.patch.PatchProxy;

/**
 * Exit hook handed to ObraTixImpl on the old-SDK path. It posts to the game's exit listener on
 * the UI thread, and does nothing when none was supplied.
 */
public class SdkExitListener implements ExitCallbackListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final LoginStartupCallback owner;

    public SdkExitListener(LoginStartupCallback loginStartupCallback) {
        owner = loginStartupCallback;
    }

    @Override
    public void onExit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5225, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LoginStartupCallback callback = this.owner;
        if (callback.exitListener != null) {
            callback.activity.runOnUiThread(new SdkExitDispatchRunnable(this));
        }
    }
}
