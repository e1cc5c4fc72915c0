/*
 * Runs a list of GSRoute steps in order. proceed resolves the service for the current index from
 * its path through Router, gives it merged parameters and subscribes to it. When the step
 * finishes, a new RouteMap built with the next index continues the walk. A missing service or an
 * interrupted step skips ahead when the route allows it. Otherwise, and for any null or path-less
 * route, the walk stops and callback.onNext is called.
 */
package com.calvalio.base.service;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.baseconnnect.BaseSDKConnectManager;
import com.base.router.launcher.Router;
import com.calvalio.base.GSRoute;
import com.calvalio.base.RouteListener;

import java.util.List;
import java.util.Map;

public class RouteMap {

    public String mapName;
    public List<GSRoute> routes;
    public Bundle params;
    /**
     * Position of the route to run next. 0 starts at the first route, and any value at or past
     * routes.size() ends the walk at once.
     */
    public int index;
    /**
     * May be null, in which case ending or halting the walk is only logged.
     */
    public RouteCallback callback;


    public RouteMap(String mapName, List<GSRoute> routes, Bundle params, int index, RouteCallback callback) {
        this.mapName = mapName;
        this.routes = routes;
        this.params = params;
        this.index = index;
        this.callback = callback;
    }

    // Runs the route at the current index; each finished step continues with a new RouteMap at the next index.
    public void proceed() {
        // With three routes, index reaches 3 once the third step finishes. An empty list finishes
        // immediately, and routes must not be null.
        if (index >= routes.size()) {
            logEvent("RouteMap onFinish");
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }

        GSRoute route = routes.get(index);
        if (route != null && !TextUtils.isEmpty(route.getPath())) {
            // The provider registered at the path must extend BaseRouteProcessService, because the
            // navigation result is cast to it.
            final BaseRouteProcessService service = (BaseRouteProcessService) Router.getInstance().build(Uri.parse(route.getPath())).navigation();
            if (service == null) {
                logEvent(route.getPath() + " (Service not found) with isAllowLost=" + route.isAllowLost());
                if (route.isAllowLost()) {
                    new RouteMap(mapName, routes, params, ++index, callback).proceed();
                } else if (callback != null) {
                    callback.onNext();
                }
            } else {
                Bundle data = new Bundle();
                if (route.getParams() != null) {
                    // Route params go in first and the map's params are added over them, so the
                    // map wins on a shared key: route {a:"1"} with map {a:"2"} gives the service
                    // a="2".
                    for (String key : route.getParams().keySet()) {
                        data.putString(key, route.getParams().get(key));
                    }
                }
                if (params != null) {
                    data.putAll(params);
                }
                service.withParams(data).subscribe(new RouteListener() {

                    @Override
                    public void onInterrupt() {
                        logEvent(service.name() + " onInterrupt with isAllowFailure=" + route.isAllowFailure());
                        if (route.isAllowFailure()) {
                            new RouteMap(mapName, routes, params, ++index, callback).proceed();
                        } else if (callback != null) {
                            callback.onNext();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled step neither advances nor calls the callback, so the walk
                        // ends here with only this log entry.
                        logEvent(service.name() + " onCancel");
                    }

                    @Override
                    public void onFinish() {
                        logEvent(service.name() + " onFinish");
                        new RouteMap(mapName, routes, params, ++index, callback).proceed();
                    }

                });

            }
        } else {
            logEvent((route == null ? "" : route.getPath()) + " (invalid route)");
            if (callback != null) {
                callback.onNext();
            }
        }
    }

    public void logEvent(String reportType) {
        logEvent(reportType, null);
    }

    public void logEvent(String reportType, Map<String, String> reportParams) {
        // Reports under "RouteMap: <mapName>", which keeps map events apart from each service's
        // "Route: <name>" events.
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "RouteMap: " + mapName, reportType, "", "1", reportParams);
    }
}
