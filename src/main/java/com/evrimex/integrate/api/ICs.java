/*
 * Declares two capability queries, a setter that takes the historical recharge total as a String,
 * and a call that opens the service page with CustomerServiceParams.
 */
package com.evrimex.integrate.api;

import android.app.Activity;

import com.evrimex.integrate.bean.CustomerServiceParams;

public interface ICs {


    boolean isSupport();

    boolean isSvip();

    /**
     * 设置累计充值金额
     *
     * @param value
     */
    void setHistoricalTotalRecharg(String value);

    /**
     * 打开客服窗口
     */
    void openServicePage(Activity activity, CustomerServiceParams params);
}
