/*
 * SDKHelper.doSwitch calls this when a listener is registered; otherwise the switch is dropped.
 */
package com.evrimex.integrate.callback;

/**
 * 切换账号监听：收到后游戏应退出当前账号，回到登录页面
 */
public interface SDKSwitchCallBack {

    void doSwitch();
}
