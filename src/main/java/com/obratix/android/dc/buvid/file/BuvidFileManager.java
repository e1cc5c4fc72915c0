/*
 * Hands out the stored buvid from one shared instance, reading the preferences again on each call
 * instead of caching the value.
 */
package com.obratix.android.dc.buvid.file;

import android.content.Context;

import com.obratix.android.buvid.PrefsStore;
import com.obratix.android.utils.AppContextHolder;

/**
 * Reads the buvid that BuvidInitializer stored.
 */
public class BuvidFileManager {
    public static final BuvidFileManager INSTANCE = new BuvidFileManager();

    public static BuvidFileManager getInstance() {
        return INSTANCE;
    }

    public String getBuvid() {
        Context context = AppContextHolder.getContext();
        // Before AppContextHolder has a context this gives an empty buvid.
        return context == null ? "" : PrefsStore.loadBuvidInfo(context).curBuvid;
    }
}
