/*
 * Produces a device id made of the prefix "XW", three characters sampled from a random UUID's 32
 * hex digits, and those digits, 37 characters in all, upper-cased and cached in one shared
 * instance. getBuvid returns the cached value or schedules generation on a background task. Reads
 * and writes of the cache lock on the class object, and the task never overwrites an id already
 * stored.
 */
package com.obratix.android.buvid;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public final class BuvidProvider
{
    /**
     * Empty means no id yet; guarded by the lock on BuvidProvider.class, not on this instance.
     */
    public String cachedBuvid = "";
    
    public BuvidProvider() {
    }
    
    public static final BuvidProvider getInstance() {
        return InstanceHolder.getInstance();
    }
    
    // "XW" + three sampled characters + the dash-free UUID
    public static String generateBuvid(final Context context) {
        final String replace = UUID.randomUUID().toString().replace("-", "");
        final StringBuilder sb = new StringBuilder();
        sb.append("XW");
        sb.append(sampleChars(replace));
        sb.append(replace);
        return sb.toString();
    }
    
    /**
     * Takes the characters at indices 2, 12 and 22: for "0123456789abcdef0123456789abcdef" that
     * gives "2c6". A dash-free UUID always has 32 characters, so the "000" fallback only applies
     * to strings shorter than 23.
     */
    public static String sampleChars(final String s) {
        try {
            final StringBuilder sb = new StringBuilder();
            sb.append(s.charAt(2));
            sb.append(s.charAt(12));
            sb.append(s.charAt(22));
            return sb.toString();
        }
        catch (IndexOutOfBoundsException ex) {
            return "000";
        }
    }
    
    public String getBuvid(final Context context) {
        String cachedBuvid = "";
        synchronized (BuvidProvider.class) {
            if (!TextUtils.isEmpty((CharSequence)this.cachedBuvid)) {
                cachedBuvid = this.cachedBuvid;
            }
        }
        if (TextUtils.isEmpty((CharSequence)cachedBuvid)) {
            // The id is generated on a background task; the cache may still be empty when read below
            // (calls made before it runs queue more tasks; the first id stored is kept)
            TaskRunner.execute(2, new Runnable() {
                @Override
                public void run() {
                    // Upper-casing happens only here, so a cached id looks like "XW2C60123…".
                    final String upperCase = generateBuvid(context).toUpperCase();
                    synchronized (BuvidProvider.class) {
                        if (TextUtils.isEmpty((CharSequence)BuvidProvider.this.cachedBuvid)) {
                            BuvidProvider.this.cachedBuvid = upperCase;
                        }
                    }
                }
            });
            // Re-reads under the lock so an id stored by a task that already finished is returned.
            synchronized (BuvidProvider.class) {
                cachedBuvid = this.cachedBuvid;
            }
        }
        return cachedBuvid;
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first initialized, which the JVM does
     * once and thread-safely.
     */
    public static class InstanceHolder {
        public static final BuvidProvider INSTANCE = new BuvidProvider();

        public static BuvidProvider getInstance() {
            return INSTANCE;
        }
    }
}
