package com.calvalio.cashier_h5.model;

import com.calvalio.base.model.BaseResModel;

/**
 * A PayPal payment's verification: its status as the pay host gives it.
 */
public class PaypalResModel extends BaseResModel {
    public String paypal_status;
}
