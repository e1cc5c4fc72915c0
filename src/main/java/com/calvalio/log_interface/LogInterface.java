/*
 * Implements the logging service by forwarding each call to EventReporter. Clicks and page views
 * go through reportEvent under the "click" and "pageView" categories, and free-form events go
 * through reportCustomEvent3. Every forwarded event carries the fixed result "1". init keeps no
 * state, so the calls need no set-up order.
 */
package com.calvalio.log_interface;

import android.content.Context;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.service.ILogService;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.log_interface.interfaces.EventReporter;

import java.util.Map;

public class LogInterface implements ILogService {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Does nothing, so the reporting methods work whether or not it was called.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void trackDataClick(String pageName, String module, String title, Map<String, String> attributes) {
        // When the proxy reports the call as handled, the method returns before reporting
        // anything; every method here opens with the same check.
        if (PatchProxy.proxy(new Object[]{pageName, module, title, attributes}, this, changeQuickRedirect, false, 4593, new Class[]{String.class, String.class, String.class, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        EventReporter.reportEvent("click", module, pageName, title, "1", attributes);
    }

    @Override
    public void trackDataPageView(String pageName, String module, String title, Map<String, String> attributes) {
        if (PatchProxy.proxy(new Object[]{pageName, module, title, attributes}, this, changeQuickRedirect, false, 4594, new Class[]{String.class, String.class, String.class, Map.class}, Void.TYPE)
                .isSupported) {
            return;
        }
        EventReporter.reportEvent("pageView", module, pageName, title, "1", attributes);
    }

    @Override
    public void logData(String eventName, Map<String, String> params) {
        if (PatchProxy.proxy(new Object[]{eventName, params}, this, changeQuickRedirect, false, 4595, new Class[]{String.class, Map.class}, Void.TYPE)
                .isSupported) {
            return;
        }
        // Empty strings fill the module and label slots, so only the event name and params
        // describe the event.
        EventReporter.reportCustomEvent3("", eventName, "", "1", params);
    }
}
