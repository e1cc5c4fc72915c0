/*
 * SDKHelper's two registerRealName methods forward their arguments here unchanged.
 */
package com.evrimex.integrate.callback;

/**
 * 实名认证回调，type 为认证后的用户类型
 */
public interface GameRealNameCallBack {

    void onSuccess(String type);

    void onFail(int code, String message);
}
