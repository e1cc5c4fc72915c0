package com.evrimex.integrate.callback;

/**
 * 点赞回调，由渠道适配器使用
 */
public interface GamePariseCallBack {
}
