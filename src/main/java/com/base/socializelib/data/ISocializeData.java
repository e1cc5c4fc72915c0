package com.base.socializelib.data;

import java.util.Map;

/**
 * Where the share library reports what the player does with it (type "click" or "pageView").
 */
public interface ISocializeData {
    void trackData(String type, String eventType, String page, Map<String, String> extra);
}
