package com.obratix.android.model;

import java.util.Objects;

/**
 * A PayPal payment whose verification with the pay host may still be pending. Equal when order
 * number and payment id are equal, so the pending queue holds each once.
 */
public class PaypalOrderInfo {
    public String bsOrder;
    public String paymentId;
    public String host;

    public PaypalOrderInfo(String bsOrder, String paymentId) {
        this.bsOrder = bsOrder;
        this.paymentId = paymentId;
    }

    public String getBsOrder() {
        return bsOrder;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PaypalOrderInfo && Objects.equals(bsOrder, ((PaypalOrderInfo) o).bsOrder)
                && Objects.equals(paymentId, ((PaypalOrderInfo) o).paymentId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bsOrder, paymentId);
    }
}
