/*
 * Declares an init step that takes a Context, plus argument-free events for account registration,
 * login, payment and setEconomy.
 */
package com.evrimex.integrate.adanalysis;

import android.content.Context;

public interface TrackPlattform {

    /**
     * 初始化
     * @param context
     */
    void init(Context context);

    /**
     * 注册账号
     */
    void registerAccout();

    /**
     * 登录账号
     */
    void loginAccout();

    /**
     * 支付
     */
    void setPayment();

    void setEconomy();
}
