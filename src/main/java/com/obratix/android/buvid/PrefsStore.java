/*
 * Typed read and write helpers over one private SharedPreferences file, "config_data", holding the
 * udid, a map of uid agreement versions and a buvid record. Reads choose the getter from the
 * default value's runtime type. Writes choose the setter from the value's type and fall back to
 * its toString. Every write goes through ApplyCompat, which prefers apply and otherwise uses
 * commit. loadBuvidInfo falls back to BuvidProvider's in-memory id when nothing is stored.
 */
package com.obratix.android.buvid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obratix.android.utils.AppContextHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PrefsStore
{
    /**
     * The default's class picks the getter, so getPref(ctx, "udid", "") yields a String. A null
     * default, or one of another type, returns null without reading. Mode 0 is MODE_PRIVATE.
     */
    public static Object getPref(final Context context, final String s, final Object o) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("config_data", 0);
        if (o instanceof String) {
            return sharedPreferences.getString(s, (String)o);
        }
        if (o instanceof Integer) {
            return sharedPreferences.getInt(s, (int)o);
        }
        if (o instanceof Boolean) {
            return sharedPreferences.getBoolean(s, (boolean)o);
        }
        if (o instanceof Float) {
            return sharedPreferences.getFloat(s, (float)o);
        }
        if (o instanceof Long) {
            return sharedPreferences.getLong(s, (long)o);
        }
        return null;
    }
    
    public static String getUdid(final Context context) {
        return (String)getPref(context, "udid", "");
    }
    
    public static String getUidAgreementVersion(final Context context) {
        try {
            // Throwable is caught so that a value stored under this key with a non-String type
            // yields "" instead of a ClassCastException.
            return (String)getPref(context, "uid_agreement_version", "");
        }
        catch (Throwable ex) {
            return "";
        }
    }
    
    /**
     * The stored value is parsed as JSON and its curBuvid field is used. With nothing stored, a
     * non-empty id from BuvidProvider becomes curBuvid directly. If that is empty too, parsing ""
     * throws, the catch swallows it, and an empty BuvidInfo is returned.
     */
    public static BuvidInfo loadBuvidInfo(final Context context) {
        BuvidInfo buvidInfo = new BuvidInfo();
        try {
            String s = (String)getPref(context, "buvid", "");
            if (TextUtils.isEmpty((CharSequence)s)) {
                s = BuvidProvider.getInstance().getBuvid(context);
                if (!TextUtils.isEmpty((CharSequence)s)) {
                    buvidInfo = new BuvidInfo();
                    buvidInfo.curBuvid = s;
                    return buvidInfo;
                }
            }
            final JSONObject jsonObject = new JSONObject(s);
            buvidInfo.curBuvid = jsonObject.optString("curBuvid");
            jsonObject.optString("oldBuvid");
        }
        catch (Throwable ex) {
        }
        return buvidInfo;
    }
    
    public static void putPref(final Context context, final String s, final Object o) {
        final SharedPreferences.Editor edit = context.getSharedPreferences("config_data", 0).edit();
        if (o instanceof String) {
            edit.putString(s, (String)o);
        }
        else if (o instanceof Integer) {
            edit.putInt(s, (int)o);
        }
        else if (o instanceof Boolean) {
            edit.putBoolean(s, (boolean)o);
        }
        else if (o instanceof Float) {
            edit.putFloat(s, (float)o);
        }
        else if (o instanceof Long) {
            edit.putLong(s, (long)o);
        }
        else {
            // Any other type is stored as its text, e.g. a Double 1.5 becomes "1.5". A null value
            // throws NullPointerException here.
            edit.putString(s, o.toString());
        }
        ApplyCompat.applyOrCommit(edit);
    }
    
    public static void removePref(final Context context, final String s) {
        final SharedPreferences.Editor edit = context.getSharedPreferences("config_data", 0).edit();
        edit.remove(s);
        ApplyCompat.applyOrCommit(edit);
    }
    
    /**
     * Merges one entry into the map kept under uid_agreement_version: a stored {a=1} plus ("b",
     * "2") becomes {a=1, b=2}, and an existing key is overwritten. A null parse result starts a
     * fresh map. Empty or null arguments do nothing, and any failure while parsing or saving is
     * swallowed.
     */
    public static void saveUidAgreement(final Context context, final String s, final String s2) {
        if (!TextUtils.isEmpty((CharSequence)s) && !TextUtils.isEmpty((CharSequence)s2)) {
            try {
                final Map<String, String> map = AppContextHolder.parseMap(getUidAgreementVersion(context));
                Map<String, String> map2 = map;
                if (map == null) {
                    map2 = new HashMap<String, String>();
                }
                map2.put(s, s2);
                putPref(context, "uid_agreement_version", AppContextHolder.toJson(map2));
            }
            catch (Throwable ex) {
            }
        }
    }
    
    public static void setUdid(final Context context, final String s) {
        putPref(context, "udid", s);
    }
    
    // Uses Editor.apply() when it exists, otherwise falls back to commit()
    public static class ApplyCompat
    {
        /**
         * Looked up once at class initialization; null when Editor has no apply method.
         */
        public static final Method applyMethod;
        
        static {
            applyMethod = findApplyMethod();
        }
        
        public static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply", (Class<?>[])new Class[0]);
            }
            catch (NoSuchMethodException ex) {
                return null;
            }
        }
        
        public static void applyOrCommit(final SharedPreferences.Editor editor) {
            try {
                if (ApplyCompat.applyMethod != null) {
                    // apply writes to disk asynchronously; if the reflective call throws, the
                    // catch falls through to commit.
                    ApplyCompat.applyMethod.invoke(editor, new Object[0]);
                    return;
                }
            }
            catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            }
            // Reached when apply is unavailable or its invocation failed; commit writes
            // synchronously.
            editor.commit();
        }
    }
}
