package com.obratix.android.helper;

import android.content.Context;

/**
 * The old SDK's cache of the accounts that logged in on this device.
 */
public class CacheHelper {
    public static final CacheHelper INSTANCE = new CacheHelper();
    public Context context;

    public static CacheHelper getInstance() {
        return INSTANCE;
    }

    public CacheHelper with(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public void clear() {
        context.getSharedPreferences("obratix_accounts", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
