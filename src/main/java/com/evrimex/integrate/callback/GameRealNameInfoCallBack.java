/*
 * SDKHelper forwards the user type and message here, or calls onFail.
 */
package com.evrimex.integrate.callback;

/**
 * 实名信息查询回调，code 为用户类型
 */
public interface GameRealNameInfoCallBack {

    void onSuccess(int code, String message);

    void onFail();
}
