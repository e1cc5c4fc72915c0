/*
 * Empty close and cancel hooks; the close and refuse handlers call them after finishing.
 */
package com.calvalio.webcontainer.bridgehandler;

import com.base.autopathbase.ChangeQuickRedirect;

public abstract class BridgeActionListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    public void onClose() {
    }

    public void onCancel() {
    }
}
