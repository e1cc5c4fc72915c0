/*
 * Stores one account as Gson JSON under the key "user" in a named private preferences file;
 * subclasses pick the file name and the type that get parses into.
 */
package com.obratix.android.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The logged-in account, kept as JSON in private preferences. Its callers read it as getUser,
 * read, toParcelable and load.
 */
public class UserInfo {
    public static final Gson GSON = new Gson();
    public final SharedPreferences prefs;

    public UserInfo(Context context) {
        this(context, "obratix_user");
    }

    /**
     * Package-private, so only code in this package picks another file name.
     */
    UserInfo(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public UserParcelable getUser() {
        return get(UserParcelable.class);
    }

    public UserParcelable read() {
        return getUser();
    }

    public UserParcelable toParcelable() {
        return getUser();
    }

    public UserParcelable load() {
        return getUser();
    }

    public void save(UserParcelable user) {
        // commit returns only after the write to disk.
        prefs.edit().putString("user", GSON.toJson(user)).commit();
    }

    public void clear() {
        prefs.edit().remove("user").commit();
    }

    final <T> T get(Class<T> type) {
        String json = prefs.getString("user", null);
        // A missing entry gives null, which callers must check.
        return json == null ? null : GSON.fromJson(json, type);
    }
}
