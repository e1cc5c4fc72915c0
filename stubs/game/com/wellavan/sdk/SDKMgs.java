/*
 * Stand-in for the host game framework (it can't be had here): its manager, which loads the channel adapter
 * for the game activity and hears the adapter's init result, which it hands to the game.
 */
package com.wellavan.sdk;

import android.app.Activity;

import com.ky.jjzsgzj.bilibili.MainActivity;

public class SDKMgs {
    private static final SDKMgs INSTANCE = new SDKMgs();
    private SDKBase sdk;

    public static SDKMgs GetIns() {
        return INSTANCE;
    }

    /** Loads the adapter the game ships (by its class name, as the framework does) for the activity. */
    public SDKBase load(Activity activity) {
        try {
            sdk = (SDKBase) Class.forName("com.wellavan.xiao7.AdapterFactory").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        sdk.activity = activity;
        sdk.InitApplication(activity.getApplication());
        return sdk;
    }

    public SDKBase sdk() {
        return sdk;
    }

    public void DoInit() {
        DoInit(true);
    }

    public void DoInit(boolean success) {
        MainActivity.received(success ? "init success" : "init failed");
    }
}
