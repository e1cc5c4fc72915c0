package com.evrimex.integrate.callback;

/**
 * 分享回调，由渠道适配器使用
 */
public interface GameShareCallBack {
}
