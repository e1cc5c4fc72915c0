/*
 * Stores PayPal orders that still need verification and retries them through
 * ActivateApi.verifyOrder, using PendingQueue's encrypted storage under its own preferences name
 * and key.
 */
package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.net.ActivateApi;
import com.obratix.android.model.PaypalOrderInfo;

import java.io.IOException;

import org.apache.http.HttpException;

public class PaypalOrderQueue extends PendingQueue<PaypalOrderInfo> {
    public Context context;

    public PaypalOrderQueue(Context context) {
        super("obratix_paypal_order", "paypal_verify");
        this.context = context;
    }

    @Override
    public boolean sendItem(PaypalOrderInfo order) throws ObraTixExceptionCode, IOException, HttpException {
        int code = ActivateApi.verifyOrder(this.context, order.getHost(), order.getBsOrder(), order.getPaymentId(), "",
                false);
        // Codes 1 and 2 end retrying, and returning false lets PendingQueue drop the order. Any
        // other code, for example 0, requests another attempt.
        if ((code != 1) && (code != 2)) {
            return true;
        }
        return false;
    }
}
