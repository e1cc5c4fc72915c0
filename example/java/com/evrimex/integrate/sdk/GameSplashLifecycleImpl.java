/*
 * Records each splash-screen lifecycle event it is told of as a "splash <event>" entry in
 * GameActivity.CALLBACKS. That is the same static list the game's own callbacks go to, so splash
 * and game events end up in one record, in the order they arrived.
 */
package com.evrimex.integrate.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrimex.integrate.callback.BlgmSplashLifecycleListener;

import example.GameActivity;

/**
 * The example game's listener for the splash screen's lifecycle, found by the SDK under this fixed name.
 */
public class GameSplashLifecycleImpl implements BlgmSplashLifecycleListener {

    /**
     * Writes only to the static list and not to GameActivity's on-screen log, so it needs no
     * GameActivity instance to exist.
     */
    private void show(String event) {
        GameActivity.CALLBACKS.add("splash " + event);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        show("onCreate");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        show("onNewIntent");
    }

    @Override
    public void onStart(Activity activity) {
        show("onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        show("onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        show("onResume");
    }

    @Override
    public void onPause(Activity activity) {
        show("onPause");
    }

    @Override
    public void onStop(Activity activity) {
        show("onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        show("onDestroy");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only requestCode is recorded; resultCode and data are not part of the entry.
        show("onActivityResult " + requestCode);
    }
}
