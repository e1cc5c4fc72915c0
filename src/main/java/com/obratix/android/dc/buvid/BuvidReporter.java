package com.obratix.android.dc.buvid;

import android.content.Context;

import com.base.baseconnnect.BaseSDKConnectManager;
import com.obratix.android.dc.buvid.file.BuvidFileManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks an event of the data collection together with the buvid it ran under.
 */
public class BuvidReporter {

    public static void report(Context context, String event) {
        Map<String, String> extra = new HashMap<>();
        extra.put("buvid", BuvidFileManager.getInstance().getBuvid());
        BaseSDKConnectManager.getInstance().reportCustomEvent(false, "buvid", event, "", "1", extra);
    }
}
