package com.calvalio.base.model;

import java.util.List;

/**
 * The web cookies a login answer carries, and the domains they are set for.
 */
public class CookieBean {
    public CookieInfo cookie_info;

    public static class CookieInfo {
        public List<Cookie> cookies;
        public List<String> domains;
    }

    public static class Cookie {
        public String name;
        public String value;
        public long expires;
        public int http_only;
    }
}
