package com.obratix.android.dc.buvid;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.buvid.BuvidProvider;
import com.obratix.android.buvid.PrefsStore;

import org.json.JSONObject;

/**
 * Makes the device's buvid once and keeps it in the "config_data" preferences.
 */
public class BuvidInitializer {

    public static synchronized void init(Context context) {
        if (!TextUtils.isEmpty(PrefsStore.loadBuvidInfo(context).curBuvid)) {
            return;
        }
        try {
            JSONObject info = new JSONObject();
            info.put("curBuvid", BuvidProvider.generateBuvid(context).toUpperCase());
            info.put("oldBuvid", "");
            PrefsStore.putPref(context, "buvid", info.toString());
        } catch (Exception e) {
            // stays without a buvid until the next init
        }
    }
}
