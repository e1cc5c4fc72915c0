/*
 * Adds failure and order-number methods on top of GamePayCallBack's payCancel.
 */
package com.evrimex.integrate.callback;

/**
 * 支付回调：下单成功返回订单号，失败或取消
 */
public interface GameNewPayCallBack extends GamePayCallBack {

    void payFail();

    void payTransactionId(String transactionId);
}
