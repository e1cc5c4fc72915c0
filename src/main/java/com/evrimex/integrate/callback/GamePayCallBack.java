/*
 * Base pay callback with one method, which GameNewPayCallBack extends.
 */
package com.evrimex.integrate.callback;

/**
 * 支付回调
 */
public interface GamePayCallBack {

    void payCancel();
}
