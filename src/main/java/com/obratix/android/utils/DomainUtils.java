package com.obratix.android.utils;

import android.net.Uri;

public class DomainUtils {

    /**
     * The host of a url, "" when it has none.
     */
    public static String getDomain(String url) {
        try {
            String host = Uri.parse(url).getHost();
            return host == null ? "" : host;
        } catch (Exception e) {
            return "";
        }
    }
}
