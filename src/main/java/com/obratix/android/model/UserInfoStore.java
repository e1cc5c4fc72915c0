package com.obratix.android.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The accounts that logged in on this device, by username, so a later login can fall back on them.
 */
public class UserInfoStore {
    public final SharedPreferences prefs;

    public UserInfoStore(Context context) {
        prefs = context.getSharedPreferences("obratix_accounts", Context.MODE_PRIVATE);
    }

    public UserinfoCache getCache() {
        UserinfoCache cache = UserInfo.GSON.fromJson(prefs.getString("accounts", "{}"), UserinfoCache.class);
        return cache == null || cache.mUserinfoList == null ? new UserinfoCache() : cache;
    }

    public UserinfoCache load() {
        return getCache();
    }

    public void put(UserParcelable user) {
        UserinfoCache cache = getCache();
        cache.mUserinfoList.put(android.text.TextUtils.isEmpty(user.username) ? String.valueOf(user.uid_long) : user.username, user);
        prefs.edit().putString("accounts", UserInfo.GSON.toJson(cache)).commit();
    }
}
