package com.base.router.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class TextUtils {

    /**
     * The decoded query parameters of a uri, the first value of each name.
     */
    public static Map<String, String> splitQueryParameters(Uri uri) {
        Map<String, String> parameters = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            parameters.put(name, uri.getQueryParameter(name));
        }
        return parameters;
    }
}
