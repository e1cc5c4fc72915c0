/*
 * RouteMap calls onNext when a step halts the walk and onFinish after the last route.
 */
package com.calvalio.base.service;

public interface RouteCallback {

    void onNext();

    void onFinish();
}
