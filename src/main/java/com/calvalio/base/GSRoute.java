package com.calvalio.base;

import java.util.Map;

/**
 * One step of a route map, as the route config gives it: the step service's path, whether the map
 * goes on when the service is missing or the step fails, and the step's own parameters.
 */
public class GSRoute {
    private String path;
    private boolean allowLost;
    private boolean allowFailure;
    private Map<String, String> params;

    public String getPath() {
        return path;
    }

    public boolean isAllowLost() {
        return allowLost;
    }

    public boolean isAllowFailure() {
        return allowFailure;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
