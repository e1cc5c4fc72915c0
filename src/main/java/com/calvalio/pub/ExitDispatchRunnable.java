/*
 * Runnable that UiExitListener posts to the activity's UI thread; run calls the game's
 * ExitListener stored in the LoginStartupCallback reached through owner.owner, unless the patch
 * proxy intercepts.
 */
package com.calvalio.pub;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;

public class ExitDispatchRunnable implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final UiExitListener owner;

    public ExitDispatchRunnable(UiExitListener uiExitListener) {
        owner = uiExitListener;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5223, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.owner.owner.exitListener.onExit();
    }
}
