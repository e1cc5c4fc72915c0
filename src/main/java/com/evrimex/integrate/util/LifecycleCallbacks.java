/*
 * Tracks the app's live activities by registering one shared instance as the application's
 * lifecycle listener. init must run with the Application before getInstance returns anything but
 * null. After that, each created activity is appended to a list and removed when destroyed, so the
 * list stays in creation order. closeAllActivity and getTopActivity both read that list.
 */
package com.evrimex.integrate.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public static LifecycleCallbacks mInstance;

    List<Activity> mActivitys = new ArrayList<Activity>();

    private LifecycleCallbacks() {

    }

    public static void init(Application app) {
        if(mInstance == null) {
            // The null check means repeated init calls register the listener only once.
            mInstance = new LifecycleCallbacks();
            app.registerActivityLifecycleCallbacks(mInstance);
        }
    }

    public static LifecycleCallbacks getInstance() {
        return mInstance;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (mActivitys != null) {
            mActivitys.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity != null || !mActivitys.isEmpty()) {
            if (mActivitys.contains(activity)) {
                mActivitys.remove(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    public void closeAllActivity()
    {
        if (mActivitys == null) {
            return;
        }
        // finish only requests closing; the activities leave the list later, through
        // onActivityDestroyed.
        for(Activity one : mActivitys){
            one.finish();
        }
    }

    public Activity getTopActivity()
    {
        if (mActivitys != null && !mActivitys.isEmpty()){
            // The last element is the most recently created activity still alive, which is not
            // necessarily the one in the foreground.
            return mActivitys.get(mActivitys.size() - 1);
        }
        return null;
    }

}
