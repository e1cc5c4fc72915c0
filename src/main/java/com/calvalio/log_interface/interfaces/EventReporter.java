/*
 * Routes events to the shared BaseSDKConnectManager instance and keeps no state of its own.
 * reportEvent picks the report call from a category string, while reportCustomEvent3 always sends
 * a custom event. Both pass true as the first argument and swallow any Throwable, so reporting
 * never throws to the caller.
 */
package com.calvalio.log_interface.interfaces;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.baseconnnect.BaseSDKConnectManager;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.Map;

public class EventReporter {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static void reportEvent(String eventCategory, String module, String pageName, String title, String result, Map<String, String> attribute) {
        if (PatchProxy.proxy(new Object[]{eventCategory, module, pageName, title, result, attribute}, null, changeQuickRedirect, true, 4596, new Class[]{String.class, String.class, String.class, String.class, String.class, Map.class}, Void.TYPE)
                .isSupported) {
            return;
        }
        // A failure anywhere below, including inside the SDK manager, is caught and dropped, so a
        // lost event goes unnoticed.
        try {
            // A null or empty category sends nothing.
            if (TextUtils.isEmpty(eventCategory)) {
                return;
            }
            // 65535 means no match, since no case below sets it. An unknown category such as
            // "Click" therefore falls through the second switch and nothing is sent.
            char c = 65535;
            // Cases are picked by hash code and then confirmed with equals, because different
            // strings can share a hash; matching is case-sensitive.
            switch (eventCategory.hashCode()) {
                case 94750088:
                    if (eventCategory.equals("click")) {
                        c = 0;
                        break;
                    }
                    break;
                case 859517396:
                    if (eventCategory.equals("pageView")) {
                        c = 1;
                        break;
                    }
                    break;
                case 1127932692:
                    if (eventCategory.equals("custome")) {
                        c = 2;
                        break;
                    }
                    break;
            }
            switch (c) {
                case 0:
                    BaseSDKConnectManager.getInstance().reportClickEvent(true, module, pageName, title, result, attribute);
                    break;
                case 1:
                    BaseSDKConnectManager.getInstance().reportPageViewEvent(true, module, pageName, title, result, attribute);
                    break;
                case 2:
                    // Only the exact string "custome" reaches this branch.
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, module, pageName, title, result, attribute);
                    break;
            }
        } catch (Throwable th) {
        }
    }

    public static void reportCustomEvent3(String module, String operation, String label, String result, Map<String, String> attributes) {
        if (PatchProxy.proxy(new Object[]{module, operation, label, result, attributes}, null, changeQuickRedirect, true, 4597, new Class[]{String.class, String.class, String.class, String.class, Map.class}, Void.TYPE)
                .isSupported) {
            return;
        }
        try {
            // operation goes in the slot that reportEvent fills with pageName, and label goes in
            // the title slot.
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, module, operation, label, result, attributes);
        } catch (Throwable th) {
        }
    }
}
