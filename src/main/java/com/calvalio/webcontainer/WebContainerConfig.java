/*
 * Default launch settings for the web container, which ContainerLauncher reads and turns into
 * route extras; subclasses override the getters to change them. By default there is no close
 * button, the toolbar is on and the web size is 4. Width and height are zero, auto params and URL
 * matching are off, and the extra-parameter map is empty.
 */
package com.calvalio.webcontainer;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public abstract class WebContainerConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    // Instantiates the SDK data model by reflection; null when it cannot be created
    public Object createInfoModel() {
        // Only the three listed reflection exceptions are caught, and anything the constructor
        // throws reaches the caller. A null result makes the launcher pass the plain url as the
        // extra object.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5983, new Class[0], Object.class);
        if (proxy.isSupported) {
            return proxy.result;
        }
        try {
            return Class.forName("com.calvalio.base.model.UpDataModel").newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isEnableClose() {
        return false;
    }

    public boolean isToolbarEnabled() {
        return true;
    }

    public int getWebSize() {
        return 4;
    }

    public int getContainerWidth() {
        return 0;
    }

    public int getContainerHeight() {
        return 0;
    }

    public boolean isAutoParams() {
        return false;
    }

    public boolean isMatchingUrl() {
        return false;
    }

    public Map getExtraParams() {
        // Returns a new empty map on each call, so the launcher appends nothing unless a subclass
        // supplies entries.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5984, new Class[0], Map.class);
        if (proxy.isSupported) {
            return (Map) proxy.result;
        }
        return new HashMap();
    }
}
