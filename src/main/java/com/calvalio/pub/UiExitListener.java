/*
 * ExitListener handed to GscSdkManager on the new-SDK path; onExit posts an ExitDispatchRunnable
 * to the activity's UI thread so the game's exit listener runs there.
 */
package com.calvalio.pub;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;

public class UiExitListener implements ExitListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final LoginStartupCallback owner;

    public UiExitListener(LoginStartupCallback loginStartupCallback) {
        owner = loginStartupCallback;
    }

    @Override
    public void onExit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5222, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LoginStartupCallback callback = this.owner;
        // Posting is skipped when the game supplied no exit listener, so the runnable only runs
        // with a non-null one.
        if (callback.exitListener != null) {
            callback.activity.runOnUiThread(new ExitDispatchRunnable(this));
        }
    }
}
