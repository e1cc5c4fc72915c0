/*
 * Queues lifecycle events under fixed names and later replays them to the activity listener that
 * SDKBLGM holds. addAction stores an event with its argument. notifyActions delivers the queued
 * events in the fixed order create, start, resume, pause, stop, and removes each one after
 * delivery. When no listener is set, events stay queued, so a later notifyActions call can still
 * deliver them.
 */
package com.evrimex.integrate.util;

import android.os.Bundle;
import android.util.Log;

import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.callback.IActivityListener;

import java.util.HashMap;

public class LifecycleHelper {

    public static final String ACTION_ON_CREATE = "onCreate";

    public static final String ACTION_ON_STRAT = "onStart";

    public static final String ACTION_ON_RESUME = "onResume";

    public static final String ACTION_ON_PAUSE = "onPause";

    public static final String ACTION_ON_STOP = "onStop";

    public static LifecycleHelper mInstance;

    HashMap<String, Object> mActions = new HashMap<String, Object>();

    private LifecycleHelper() {

    }

    public static  LifecycleHelper getInstance() {
        if(mInstance == null) {
            mInstance = new LifecycleHelper();
        }
        return mInstance;
    }

    /**
     * Queuing the same name twice keeps only the latest argument, so each event is delivered at
     * most once per notifyActions call.
     */
    public void addAction(String name,Object parm) {
        if(mActions == null) mActions = new HashMap<String, Object>();
        mActions.put(name, parm);
    }

    public void notifyActions() {
        if(mActions == null || mActions.keySet().size() < 1) return;

        IActivityListener callback = SDKBLGM.getInstance().getActivityCallback();
        if(callback == null) return;

        // The order of these blocks, not the order of the addAction calls, decides delivery order.
        // The value stored under onCreate must be a Bundle or null, or the cast throws
        // ClassCastException. Names other than the five constants are never delivered or removed.
        if(mActions.containsKey(ACTION_ON_CREATE)) {
            Log.i("", "notify action: " + ACTION_ON_CREATE);
            callback.onCreate((Bundle) mActions.get(ACTION_ON_CREATE));
            mActions.remove(ACTION_ON_CREATE);
        }

        if(mActions.containsKey(ACTION_ON_STRAT)) {
            Log.i("", "notify action: " + ACTION_ON_STRAT);
            callback.onStart();
            mActions.remove(ACTION_ON_STRAT);
        }

        if(mActions.containsKey(ACTION_ON_RESUME)) {
            Log.i("", "notify action: " + ACTION_ON_RESUME);
            callback.onResume();
            mActions.remove(ACTION_ON_RESUME);
        }

        if(mActions.containsKey(ACTION_ON_PAUSE)) {
            Log.i("", "notify action: " + ACTION_ON_PAUSE);
            callback.onPause();
            mActions.remove(ACTION_ON_PAUSE);
        }

        if(mActions.containsKey(ACTION_ON_STOP)) {
            Log.i("", "notify action: " + ACTION_ON_STOP);
            callback.onStop();
            mActions.remove(ACTION_ON_STOP);
        }

    }
}
