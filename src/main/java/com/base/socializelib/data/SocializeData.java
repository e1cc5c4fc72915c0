package com.base.socializelib.data;

import java.util.Map;

/**
 * The share library's one event reporter, set by the SDK at init.
 */
public class SocializeData {
    private static ISocializeData socialize;

    public static void setISocialize(ISocializeData data) {
        socialize = data;
    }

    public static void track(String type, String eventType, String page, Map<String, String> extra) {
        if (socialize != null) {
            socialize.trackData(type, eventType, page, extra);
        }
    }
}
