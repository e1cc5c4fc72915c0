/*
 * Implements all thirteen IActivityListener callbacks with empty bodies. Any event a subclass does
 * not override is silently ignored.
 */
package com.evrimex.integrate.adapter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evrimex.integrate.callback.IActivityListener;

/**
 * 生命周期监听的空实现，渠道适配器继承后只覆盖需要的方法，再交给 SDKBLGM.setActivityCallback
 */
public class ActivityListenerAdapter implements IActivityListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * Left empty, so activity results reach only subclasses that override this.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * The two arrays arrive in parallel, one grant result per permission, as PermissionBean also
     * keeps them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onBackPressed() {
    }
}
