/*
 * Looks up resource ids by name at runtime with Resources.getIdentifier, in the given context's
 * own package, for the "layout", "id" and "color" types. Each method first asks PatchProxy and
 * returns its result if the call is supported. Otherwise it returns 0 for a null context or for a
 * name with no matching resource, so callers must be ready for a 0 id.
 */
package com.calvalio.webcontainer.util;

import android.content.Context;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

/**
 * 按名称查找资源id的工具类
 */
public class ResourceUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static int getLayoutId(Context context, String layoutName){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, layoutName}, null, changeQuickRedirect, true, 6087, new Class[]{Context.class, String.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // For example, "gsc_activity_web_container" resolves to the id of the layout resource with
        // that name, or 0 if it is absent.
        return context != null ? context.getResources().getIdentifier(layoutName, "layout", context.getPackageName()) : 0;
    }

    public static int getViewId(Context context, String idName){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, idName}, null, changeQuickRedirect, true, 6093, new Class[]{Context.class, String.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Same lookup with type "id", used to find views whose names are only known as strings.
        return context != null ? context.getResources().getIdentifier(idName, "id", context.getPackageName()) : 0;
    }

    public static int getColorId(Context context, String idName){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, idName}, null, changeQuickRedirect, true, 6094, new Class[]{Context.class, String.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Same lookup with type "color"; the result is a resource id, not a color value.
        return context != null ? context.getResources().getIdentifier(idName, "color", context.getPackageName()) : 0;
    }
}
