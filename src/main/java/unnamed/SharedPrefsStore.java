/*
 * Keeps key-value settings in one private preferences file of the current application, which
 * prefs() looks up again on every call. The typed getters give back the caller's default when a
 * key is absent. Every put and remove is applied asynchronously with apply, so a read that follows
 * in the same process already sees the new value while the disk write finishes later. putObject
 * and getObject keep an object as the Base64 text of its Java serialization, stored as an ordinary
 * string entry.
 */
package unnamed;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Set;

/**
 * The application's preferences under {@link StorageKeys#cacheDataKey}; objects are kept as their
 * Java serialization in Base64.
 */
public class SharedPrefsStore {

    /**
     * This is looked up again on every call and never cached, so it needs
     * ActivityThread.currentApplication() to be non-null: the store can be used only once the
     * application exists.
     */
    private SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences(StorageKeys.cacheDataKey, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return prefs().getFloat(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return prefs().getStringSet(key, defaultValue);
    }

    /**
     * Returns null when the key is absent. Otherwise it decodes the NO_WRAP Base64 text and
     * deserializes it, so the entry must have been written by putObject. A stored object of
     * another class makes type.cast throw ClassCastException, and broken Base64 or stream data
     * also throws.
     */
    public <T> T getObject(String key, Class<T> type) throws Exception {
        String value = prefs().getString(key, null);
        if (value == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)))) {
            return type.cast(in.readObject());
        }
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void putStringSet(String key, Set<String> value) {
        prefs().edit().putStringSet(key, value).apply();
    }

    /**
     * Serializes into memory first, so a value that can't be serialized fails with
     * IllegalArgumentException before anything is written.
     */
    public void putObject(String key, Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(e);
        }
        // Encoded without line wraps to match the NO_WRAP decode in getObject, so getString on the
        // same key returns this Base64 text.
        putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
