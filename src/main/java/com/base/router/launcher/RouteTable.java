package com.base.router.launcher;

import java.util.HashMap;
import java.util.Map;

/**
 * The one route table: each path that the code navigates to, and the screen (an Activity) or the
 * service (an IProvider) that answers it. A path joins the table when its class comes into the build.
 */
class RouteTable {
    static final Map<String, Class<?>> ROUTES = new HashMap<>();

    static {
    }
}
