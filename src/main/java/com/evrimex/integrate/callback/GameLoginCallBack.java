/*
 * SDKHelper passes the pending LoginResult to loginSuccess or calls loginFail.
 */
package com.evrimex.integrate.callback;

import com.evrimex.integrate.bean.LoginResult;

/**
 * 登录结果回调
 */
public interface GameLoginCallBack {

    void loginSuccess(LoginResult result);

    void loginFail();
}
