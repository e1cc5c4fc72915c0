package com.evrimex.integrate.api;

import android.app.Activity;

import com.evrimex.integrate.bean.SubmitExtraDataParams;

/**
 * 实现登录接口
 */
public interface IUser {

    /**
     * 初始化
     *
     * @param activity 上下文
     */
    void init(Activity activity);

    /**
     * 登录。
     *
     * @param activity 上下文
     */
    void login(Activity activity, String userType);

    /**
     * 登出。
     *
     * @param activity 上下文
     */
    void logout(Activity activity);

    /**
     * 注销登录,跳转登录界面。
     *
     * @param activity 上下文
     */
    void switchAccount(Activity activity);


    /**
     * 设置悬浮窗是否可见。
     *
     * @param visible 是否可见
     */
    void setFloatVisible(boolean visible);

    /**
     * 退出。
     *
     * @param activity
     */
    void exit(Activity activity);

    /**
     * 防沉迷系统。
     *
     * @param activity
     */
    void antiAddiction(Activity activity);


    void registerRealName(Activity activity);

    void getRealNameInfo(Activity activity);

    void submitExtraData(Activity activity, SubmitExtraDataParams params);

    void setData(Activity activity, SubmitExtraDataParams params);

    boolean isSupportRealName();

    boolean isSupportForum();

    boolean isLoginByQQ();

    void openForum(Activity activity);

    void checkWxAuth();
}
