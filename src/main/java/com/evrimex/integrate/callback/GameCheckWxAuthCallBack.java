/*
 * Only failure is declared; SDKHelper.checkWxAuthFailed calls it when one is registered.
 */
package com.evrimex.integrate.callback;

/**
 * 微信授权检查回调
 */
public interface GameCheckWxAuthCallBack {

    void onFail();
}
