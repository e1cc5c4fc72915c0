/*
 * Empty abstract base class that the bridge info provider extends.
 */
package com.calvalio.webcontainer;

import com.base.autopathbase.ChangeQuickRedirect;

public abstract class BaseInfoProvider {
    public static ChangeQuickRedirect changeQuickRedirect;

    public BaseInfoProvider() {
    }
}
