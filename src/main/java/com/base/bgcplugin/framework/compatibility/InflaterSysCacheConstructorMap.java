/*
 * A HashMap of View constructors that filters both writes and reads by class loader. put stores a
 * constructor only when it is non-null and its declaring class was loaded by the same loader as
 * LayoutInflater. get returns a stored constructor only if it still passes that check, and
 * otherwise returns null. Both rely on verifyClassLoader. Every method first asks PatchProxy with
 * the static changeQuickRedirect, and when the proxy reports support it returns the proxy's result
 * instead.
 */
package com.base.bgcplugin.framework.compatibility;

import android.view.LayoutInflater;
import android.view.View;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * Caches android.view.LayoutInflater view constructors. It also verifies
 * that all values are bootclasspath classes.
 */
public class InflaterSysCacheConstructorMap extends HashMap<Object, Constructor<? extends View>> {
    /**
     * The bootstrap class loader most system classes use.
     */
    public static final ClassLoader BOOT_CLASS_LOADER = android.view.LayoutInflater.class.getClassLoader();
    // {$start AutoPatch}
    public static ChangeQuickRedirect changeQuickRedirect;


    public Constructor<? extends View> put(final Object key, final Constructor<? extends View> value) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 348, new Class[]{Object.class, Constructor.class}, Constructor.class);
        if (patchProxyResult.isSupported) {
            return (Constructor<? extends View>) patchProxyResult.result;
        }
        // A rejected value is not stored and null is returned, exactly as for a first insert, and
        // any earlier mapping for the same key stays in place.
        if ((value != null) && verifyClassLoader(value)) {
            return super.put(key, value);
        }
        return null;
    }


    public Constructor<? extends View> get(final Object key) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 349, new Class[]{Object.class}, Constructor.class);
        if (patchProxyResult.isSupported) {
            return (Constructor<? extends View>) patchProxyResult.result;
        }
        final Constructor<? extends View> constructor = super.get(key);
        // The check is repeated on read, so a value that entered the map by any path other than
        // this put is still withheld from callers.
        if ((constructor != null)
                && verifyClassLoader(constructor)) {
            return constructor;
        }
        return null;
    }


    private final boolean verifyClassLoader(final Constructor<? extends View> constructor) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{constructor}, this, changeQuickRedirect, false, 347, new Class[]{Constructor.class}, boolean.class);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        // The comparison is by reference, and callers must pass a non-null constructor because
        // both put and get test for null before calling here.
        final ClassLoader loader = constructor.getDeclaringClass().getClassLoader();
        return (loader == BOOT_CLASS_LOADER);

    }
}
