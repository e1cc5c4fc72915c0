/*
 * Carries one route path and a Bundle of extras. Each with* setter puts into that Bundle and
 * returns the same Postcard, so calls chain. Every navigation overload ends in
 * Router.getInstance().navigation with this Postcard.
 */
package com.base.router.facade;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.base.router.facade.callback.NavigationCallback;
import com.base.router.launcher.Router;

/**
 * One navigation: a route path and the extras that go with it.
 */
public class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * A Bundle keeps one value per key, so a second call with the same key replaces the first.
     */
    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withLong(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public Postcard withParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    /**
     * Passes a null context and a null callback.
     */
    public Object navigation() {
        return navigation(null);
    }

    public Object navigation(Context context) {
        return navigation(context, null);
    }

    public Object navigation(Context context, NavigationCallback callback) {
        return Router.getInstance().navigation(context, this, callback);
    }
}
