/*
 * Its single method takes no arguments, so the callback reports success only.
 */
package com.evrimex.integrate.callback;

/**
 * 广告初始化回调
 */
public interface BlgmAdInitCallback {

    void onSuccess();
}
