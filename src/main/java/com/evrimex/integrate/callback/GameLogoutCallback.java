/*
 * SDKHelper.onLogout calls this after clearing login state and stopping timers.
 */
package com.evrimex.integrate.callback;

/**
 * 注销结果回调
 */
public interface GameLogoutCallback {

    void logoutSuccess();
}
