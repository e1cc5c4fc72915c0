/*
 * Defines empty handlers for the init, login, register and payment events of DataAnalysisApi, so
 * every call returns at once and keeps no state. The constructor passes its Activity to onInit, so
 * creating an instance counts as the start-of-init event.
 */
package com.evrimex.integrate.adanalysis;

import android.app.Activity;

public class DataAnalysis implements DataAnalysisApi {

    /**
     * onInit is called from the constructor, so a subclass override of onInit runs before the
     * subclass's own field initializers and constructor body.
     */
    public DataAnalysis(Activity activity) {
        onInit(activity);
    }

    /**
     * Each override below has an empty body and never reads its Activity argument, so a null
     * Activity is accepted.
     */
    @Override
    /**
     *初始化开始
     */
    public void onInit(Activity context) {
    }
    @Override
    /**
     *初始化回调
     */
    public void onInitSuccess(Activity context) {
    }

    @Override
    /***
     * 打开登录窗口
     */
    public void onOpenLogin(Activity context) {
    }

    @Override
    /***
     * 点击登录
     */
    public void onClickLogin(Activity context) {
    }

    @Override
    /***
     * 登录失败
     */
    public void onLoginFail(Activity context) {
    }

    @Override
    /***
     * 登录成功
     */
    public void onLoginSuccess(Activity context) {
    }

    @Override
    /***
     * 打开注册窗口
     */
    public void onOpenRegister(Activity context) {
    }
    @Override
    /***
     * 点击注册
     */
    public void onClickRegister(Activity context) {
    }
    @Override
    /***
     * 快捷注册
     */
    public void onFastRegister(Activity context) {
    }
    @Override
    /***
     * 注册失败
     */
    public void onRegisterFail(Activity context) {
    }
    @Override
    /***
     * 注册成功
     */
    public void onRegisterSuccess(Activity context) {
    }

    @Override
    /***
     * 支付初始化
     */
    public void onPyInit(Activity context) {
    }

    @Override
    /***
     * 支付失败
     */
    public void onPyFail(Activity context) {
    }

    @Override
    /***
     * 支付成功
     */
    public void onPySuccess(Activity context) {
    }





}
