/*
 * Keeps the username, tourist and user relogin threads in static fields shared by all tasks, so a
 * task can stop all of them through cancelAll before starting a new one.
 */
package com.obratix.android.task;

import com.obratix.android.api.BaseLoginThread;

public class BackgroundThreads {
    public static Thread loginThread;
    public static Thread touristThread;
    public static Thread userThread;

    public BackgroundThreads() {
    }

    public static void cancelAll() {
        // Each stored thread must be a BaseLoginThread or the cast fails, and the fields keep
        // their references after stopRunning.
        if (userThread != null) {
            ((BaseLoginThread) userThread).stopRunning();
        }

        if (loginThread != null) {
            ((BaseLoginThread) loginThread).stopRunning();
        }

        if (touristThread != null) {
            ((BaseLoginThread) touristThread).stopRunning();
        }
    }
}
