package com.evrimex.integrate.callback;

/**
 * 邀请回调，由渠道适配器使用
 */
public interface GameInviteCallBack {
}
