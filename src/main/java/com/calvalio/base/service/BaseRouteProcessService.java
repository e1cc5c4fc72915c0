/*
 * Base class for one step of a route. It stores the Context and step parameters and reports each
 * lifecycle call as a custom event. subscribe drops earlier observers, runs the subclass's
 * process() and only then adds the listener. The subclass later calls notifyFinish,
 * notifyInterrupt or notifyCancel, and each of these posts the notification to the main looper, so
 * observers are called on the main thread.
 */
package com.calvalio.base.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.base.baseconnnect.BaseSDKConnectManager;
import com.base.commonlib.logger.Logger;
import com.base.router.launcher.Router;
import com.calvalio.base.RouteListener;

import java.util.Map;
import java.util.Observable;

public abstract class BaseRouteProcessService extends Observable implements RouteProcessService {
    public Context context;
    public Bundle params;

    @Override
    public void init(Context context) {
        this.context = context;
        // Hands this instance to the Router for injection once the context is stored, so init
        // should run before process().
        Router.getInstance().inject(this);
    }

    /**
     * Label used in every log line and in the reported event category "Route: <name>".
     */
    public abstract String name();

    public void logEvent(String reportType) {
        logEvent(reportType, null);
    }

    @Override
    public void notifyFinish() {
        Logger.d("RouteProcessService " + name() + " notifyFinish", null, null);
        logEvent("notifyFinish");
        // Because notification is posted rather than made inline, a notify raised synchronously
        // inside process() still reaches the listener that subscribe adds after process() returns,
        // provided subscribe runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Observable notifies only while its changed flag is set, and notifyObservers
                // clears the flag again, so each post must set it.
                setChanged();
                // observers receive 1 when the process finished
                notifyObservers(1);
            }
        });
    }

    @Override
    public void notifyInterrupt() {
        Logger.d("RouteProcessService " + name() + " notifyInterrupt", null, null);
        logEvent("notifyInterrupt");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setChanged();
                // observers receive 0 when the process was interrupted
                notifyObservers(0);
            }
        });
    }

    @Override
    public void notifyCancel() {
        Logger.d("RouteProcessService " + name() + " notifyCancel", null, null);
        logEvent("notifyCancel");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setChanged();
                // observers receive 2 when the process was cancelled
                notifyObservers(2);
            }
        });
    }

    @Override
    public Observable subscribe(RouteListener listener) {
        Logger.d("RouteProcessService " + name() + " subscribe", null, null);
        logEvent("subscribe");
        // A step runs for one route map at a time: the maps that ran it before hear no more of it.
        deleteObservers();
        process();
        if (listener != null) {
            addObserver(listener);
        }
        return this;
    }

    @Override
    public void unSubscribe(RouteListener listener) {
        Logger.d("RouteProcessService " + name() + " unSubscribe", null, null);
        logEvent("unSubscribe");
        deleteObserver(listener);
    }

    @Override
    public RouteProcessService withParams(Bundle params) {
        // Replaces any earlier bundle rather than merging with it; RouteMap passes a freshly
        // merged bundle for each step.
        this.params = params;
        return this;
    }

    public void logEvent(String reportType, Map<String, String> reportParams) {
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Route: " + name(), reportType, "", "1", reportParams);
    }
}
