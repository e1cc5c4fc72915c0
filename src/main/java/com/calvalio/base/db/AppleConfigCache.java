/*
 * Stores string values in the shared KeyValueCache singleton and reads them back. One fixed key
 * holds a config string, and callers choose the keys for everything else. Callers get the lazily
 * created instance from getInstance, and every other method forwards straight to
 * KeyValueCache.getInstance(), so this class holds no state of its own. Each method first passes
 * its arguments to PatchProxy.proxy; when the result reports isSupported, that result is returned,
 * or the method just returns, and the local body is skipped.
 */
package com.calvalio.base.db;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import unnamed.KeyValueCache;

/**
 * @说明: Key Value 本地储存 该缓存区域存放的是需要长期保存的值
 */
public class AppleConfigCache {

    public static AppleConfigCache instance;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Creates the instance on first use; the second null check inside the class lock stops two
     * threads that both saw null from each building one.
     */
    public static AppleConfigCache getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3627, new Class[0], AppleConfigCache.class);
        if (proxyResult.isSupported) {
            return (AppleConfigCache) proxyResult.result;
        }
        if (instance == null) {
            synchronized (AppleConfigCache.class) {
                if (instance == null) {
                    instance = new AppleConfigCache();
                }
            }
        }
        return instance;
    }

    public void saveTokenValue(String token) {
        if (PatchProxy.proxy(new Object[]{token}, this, changeQuickRedirect, false, 3628, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null or empty token is dropped without writing anything.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // key 与值都直接使用 token
        KeyValueCache.getInstance().put(token, token, -1L, null);
    }

    public String getStringValue(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 3631, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // An empty key yields the empty string without touching the cache; any other key returns
        // whatever the cache holds for it, read as a String.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return KeyValueCache.getInstance().get(key, String.class);
    }

    public boolean hasValue(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 3629, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        String token = KeyValueCache.getInstance().get(key, String.class);
        // A key counts as present only when its stored string is non-empty, so a stored empty
        // value and a missing key both give false.
        return !TextUtils.isEmpty(token);
    }

    public void saveAppleConfig(String config) {
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 3632, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(config)) {
            return;
        }
        // The literal key apple_config is the one getAppleConfig reads; an empty config returns
        // earlier, so it cannot overwrite a stored one.
        KeyValueCache.getInstance().put("apple_config", config, -1L, null);
    }

    public String getAppleConfig() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3633, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return KeyValueCache.getInstance().get("apple_config", String.class);
    }

    public void saveValue(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 3630, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // An empty value is not written, so it cannot replace an existing entry; removeValue is
        // the way to delete one.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        KeyValueCache.getInstance().put(key, value, -1L, null);
    }

    public void removeValue(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 3636, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        KeyValueCache.getInstance().remove(key);
    }

}
