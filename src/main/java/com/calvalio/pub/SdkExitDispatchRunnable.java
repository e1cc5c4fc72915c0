/*
 * Runnable that SdkExitListener posts to the activity's UI thread; run invokes the game's
 * ExitListener stored in the LoginStartupCallback reached via owner.owner, unless the patch proxy
 * intercepts the call.
 */
package com.calvalio.pub;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;

public class SdkExitDispatchRunnable implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final SdkExitListener owner;

    public SdkExitDispatchRunnable(SdkExitListener sdkExitListener) {
        owner = sdkExitListener;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5226, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.owner.owner.exitListener.onExit();
    }
}
