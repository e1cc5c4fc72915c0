package com.obratix.android.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every account that logged in on this device, by uid.
 */
public class UserinfoCache {
    public Map<String, UserParcelable> mUserinfoList = new LinkedHashMap<>();
}
