/*
 * Keeps one random key string per app: an in-memory copy in cachedKey, backed by a private
 * SharedPreferences entry. getOrCreateKey creates it on first demand as a random UUID.
 * SecurePreferences reads, re-saves and clears this entry when decryption with its current key
 * fails. One process-wide instance is shared through getInstance.
 */
package com.calvalio.cashier_h5.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.UUID;

public class SecureKeyStore {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static volatile SecureKeyStore instance;
    public String cachedKey;
    public Context context;
    public SharedPreferences preferences;

    public SecureKeyStore(Context context) {
        // Holding the application context lets the singleton outlive any activity that was passed
        // in.
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences("bili_key", 0);
    }

    public static SecureKeyStore getInstance(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 4323, new Class[]{Context.class}, SecureKeyStore.class);
        if (result.isSupported) {
            return (SecureKeyStore) result.result;
        }
        // Double-checked locking on the volatile field creates at most one instance; later calls
        // ignore their context argument.
        if (instance == null) {
            synchronized (SecureKeyStore.class) {
                if (instance == null) {
                    instance = new SecureKeyStore(context);
                }
            }
        }
        return instance;
    }

    public String loadStoredKey() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4325, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Returns "" rather than null when nothing is stored.
        return this.preferences.getString("secure_key", "");
    }

    public void clearStoredKey() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4327, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Emptying the cache as well as the preference makes the next getOrCreateKey generate a
        // fresh UUID instead of returning the old one.
        this.cachedKey = "";
        this.preferences.edit().remove("secure_key").apply();
    }

    /**
     * Lookup order is memory, then preferences, then a new UUID saved before returning. Repeated
     * calls therefore give the same value until clearStoredKey runs.
     */
    public String getOrCreateKey() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4324, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else if (!TextUtils.isEmpty(this.cachedKey)) {
            return this.cachedKey;
        } else {
            this.cachedKey = loadStoredKey();
            if (!TextUtils.isEmpty(this.cachedKey)) {
                return this.cachedKey;
            }
            this.cachedKey = UUID.randomUUID().toString();
            if (TextUtils.isEmpty(this.cachedKey)) {
                return null;
            }
            storeKey(this.cachedKey);
            return this.cachedKey;
        }
    }

    public void storeKey(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 4326, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // apply writes to disk asynchronously, but SharedPreferences updates its in-memory map at
        // once, so an immediate loadStoredKey sees the new value.
        this.preferences.edit().putString("secure_key", str).apply();
    }
}
