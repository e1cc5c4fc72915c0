/*
 * Declares one void callback for each stage of a session's init, login, register and payment
 * flows, and each callback takes the current Activity. With no return value, an implementor can
 * only react to an event and cannot report a result back to the caller. DataAnalysis is the
 * implementation shown, and it leaves every hook empty.
 */
package com.evrimex.integrate.adanalysis;

import android.app.Activity;

public interface DataAnalysisApi {

    /**
     * 初始化
     */
    void onInit(Activity context);

    /**
     * 初始化成功
     */
    void onInitSuccess(Activity context);

    /***
     * 打开登录窗口
     */
    void onOpenLogin(Activity context);

    /***
     * 点击登录
     */
    void onClickLogin(Activity context);

    /***
     * 登录失败
     */
    void onLoginFail(Activity context);

    /***
     * 登录成功
     */
    void onLoginSuccess(Activity context);

    /***
     * 打开注册窗口
     */
    void onOpenRegister(Activity context);

    /***
     * 点击注册
     */
    void onClickRegister(Activity context);

    /***
     * 快捷注册
     */
    void onFastRegister(Activity context);

    /***
     * 注册失败
     */
    void onRegisterFail(Activity context);

    /***
     * 注册成功
     */
    void onRegisterSuccess(Activity context);

    /***
     * 支付初始化
     */
    void onPyInit(Activity context);

    /***
     * 支付失败
     */
    void onPyFail(Activity context);

    /***
     * 支付成功
     */
    void onPySuccess(Activity context);




}
