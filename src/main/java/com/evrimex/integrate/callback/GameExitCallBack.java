package com.evrimex.integrate.callback;

/**
 * 退出游戏回调，由渠道适配器使用
 */
public interface GameExitCallBack {
}
