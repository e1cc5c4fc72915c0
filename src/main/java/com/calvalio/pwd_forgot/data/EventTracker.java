package com.calvalio.pwd_forgot.data;

import com.calvalio.base.utils.LoginUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The forgot-password screens' page views and clicks ("pageView" or "click"), logged under this
 * module with the page and event they name.
 */
public class EventTracker {

    public static void track(String kind, String page, String event, Map<String, String> params) {
        LoginUtils.trackPage("gsc_pwd_forgot_library", page, event, "click".equals(kind),
                params == null ? new HashMap<String, String>() : params);
    }

    public static void report(String kind, String page, String event, Map<String, String> params) {
        track(kind, page, event, params);
    }
}
