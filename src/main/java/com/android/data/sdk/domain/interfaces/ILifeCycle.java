/*
 * The session callbacks a host forwards; Main implements each one to report an event and control
 * the heartbeat.
 */
package com.android.data.sdk.domain.interfaces;

import android.app.Activity;

public interface ILifeCycle {
    void appDestroy(Activity activity);

    void appOffline(Activity activity);

    void appOnline(Activity activity);

    void stop(Activity activity);
}
