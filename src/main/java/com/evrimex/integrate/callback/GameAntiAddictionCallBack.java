package com.evrimex.integrate.callback;

/**
 * 渠道防沉迷回调，由渠道适配器使用
 */
public interface GameAntiAddictionCallBack {
}
