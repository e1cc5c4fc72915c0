/*
 * SDKHelper.initSuccess calls this only after the version check finishes.
 */
package com.evrimex.integrate.callback;

/**
 * 初始化结果回调
 */
public interface GameInitCallBack {

    void initSuccess();
}
