/*
 * Stores each value as JSON text under its key, and its expiry under the key plus "#expire", as an
 * absolute time in milliseconds or -1 for none. The preferences file is looked up from the current
 * application on every call, so the cache needs no setup.
 */
package unnamed;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import copy.google.json.JSON;

/**
 * Values kept across starts in the application's preferences, as JSON, each with an optional
 * expiry: a value read after it has expired is gone.
 */
public class KeyValueCache {
    private static final KeyValueCache INSTANCE = new KeyValueCache();
    private static final String EXPIRE = "#expire";

    public static KeyValueCache getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences("gsc_key_value", Context.MODE_PRIVATE);
    }

    public <T> T get(String key, Class<T> type) {
        return get(key, null, type);
    }

    public synchronized <T> T get(String key, T defaultValue, Class<T> type) {
        SharedPreferences prefs = prefs();
        // A missing expiry reads as -1, which never expires. Example: a value saved at 1000 ms for
        // 500 ms gets 1500, so a read at 1600 drops both entries and returns the default.
        long expireAt = prefs.getLong(key + EXPIRE, -1L);
        if (expireAt >= 0 && expireAt < System.currentTimeMillis()) {
            remove(key);
        }
        String json = prefs.getString(key, null);
        if (json == null) {
            return defaultValue;
        }
        try {
            T value = new JSON().fromJson(json, type);
            // Text that fails to parse, or parses to null, also yields the default.
            return value == null ? defaultValue : value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void put(String key, Object value) {
        put(key, value, -1L);
    }

    /** Keeps {@code value} for {@code expireMillis} (-1: for good), then runs {@code onSaved} if given. */
    public void put(String key, String value, long expireMillis, Runnable onSaved) {
        put(key, value, expireMillis);
        if (onSaved != null) {
            onSaved.run();
        }
    }

    private synchronized void put(String key, Object value, long expireMillis) {
        // A negative expireMillis stores -1; 0 makes the value expire from the next millisecond.
        prefs().edit()
                .putString(key, new JSON().toJson(value))
                .putLong(key + EXPIRE, expireMillis < 0 ? -1L : System.currentTimeMillis() + expireMillis)
                .apply();
    }

    public synchronized void remove(String key) {
        prefs().edit().remove(key).remove(key + EXPIRE).apply();
    }
}
