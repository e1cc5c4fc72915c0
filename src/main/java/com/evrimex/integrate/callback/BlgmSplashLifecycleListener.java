/*
 * Every method takes the Activity first, so one implementation can serve more than one splash
 * activity. Unlike IActivityListener, it has no save-state, configuration, permission or
 * back-press methods.
 */
package com.evrimex.integrate.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 闪屏 Activity 生命周期，转发给游戏实现的 com.evrimex.integrate.sdk.GameSplashLifecycleImpl
 */
public interface BlgmSplashLifecycleListener {

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onNewIntent(Activity activity, Intent intent);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
