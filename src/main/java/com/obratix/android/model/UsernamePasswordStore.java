/*
 * Loads every entry of the private obratix_passwords preferences into mUNamepwdMap. The
 * constructor only opens the file, so the map stays empty until load runs.
 */
package com.obratix.android.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Passwords remembered by username for the password login's offline fallback.
 */
public class UsernamePasswordStore {
    public final SharedPreferences prefs;
    public Map<String, String> mUNamepwdMap = new HashMap<>();

    public UsernamePasswordStore(Context context) {
        prefs = context.getSharedPreferences("obratix_passwords", Context.MODE_PRIVATE);
    }

    public UsernamePasswordStore load() {
        // Each load builds a new map, so entries deleted from the file disappear; non-String
        // values are kept as their String.valueOf text.
        mUNamepwdMap = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            mUNamepwdMap.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return this;
    }
}
