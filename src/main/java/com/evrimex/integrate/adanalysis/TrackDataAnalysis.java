/*
 * Implements TrackPlattform with empty bodies, so init, the account and payment events and
 * setEconomy all return at once and keep no state.
 */
package com.evrimex.integrate.adanalysis;

import android.content.Context;

public class TrackDataAnalysis implements TrackPlattform {

    public TrackDataAnalysis() {

    }

    public void init(Context context) {
    };

    /**
     * 注册账号
     */
    public void registerAccout() {
    }

    /**
     * 登录账号
     */
    public void loginAccout() {
    }

    /**
     * 充值
     */
    public void setPayment() {
    };

    public void setEconomy() {
    }
}
