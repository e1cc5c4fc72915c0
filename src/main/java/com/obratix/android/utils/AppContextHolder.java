package com.obratix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * The application context and the current session (token and uid after login), and the small
 * parsers the old SDK shares.
 */
public class AppContextHolder {
    public static Context context;
    public static Activity activity;
    public static String accessToken = "";
    public static String appId = "";
    public static String uid = "";

    public static void init(Activity activity) {
        AppContextHolder.activity = activity;
        context = activity.getApplicationContext();
    }

    /**
     * Records the session that a login (reason "init") or a renewal started.
     */
    public static void update(String reason, Activity activity, Context context, String accessToken, String appId,
                              String uid) {
        AppContextHolder.activity = activity;
        AppContextHolder.context = context.getApplicationContext();
        AppContextHolder.accessToken = accessToken;
        AppContextHolder.appId = appId;
        AppContextHolder.uid = uid;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Comma-separated hosts as a list, blanks dropped.
     */
    public static LinkedList<String> toUrlList(String urls) {
        LinkedList<String> list = new LinkedList<>();
        if (!TextUtils.isEmpty(urls)) {
            for (String url : urls.split(",")) {
                if (!url.trim().isEmpty()) {
                    list.add(url.trim());
                }
            }
        }
        return list;
    }

    /**
     * A JSON object as a map of strings; null for empty or invalid text.
     */
    public static Map<String, String> parseMap(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
