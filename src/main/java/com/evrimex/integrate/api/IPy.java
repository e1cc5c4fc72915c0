package com.evrimex.integrate.api;

import android.app.Activity;

import com.evrimex.integrate.bean.PayParams;

public interface IPy {

    /**
     * 支付
     *
     * @param activity
     * @param params
     */
    void pay(Activity activity, PayParams params);

    /**
     * 腾讯应用宝支付
     *
     * @param activity
     * @param body
     * @param extInfo
     */
    void qzonePay(Activity activity, String body, String extInfo);


}
