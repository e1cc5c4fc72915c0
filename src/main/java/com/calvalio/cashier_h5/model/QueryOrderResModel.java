package com.calvalio.cashier_h5.model;

import com.calvalio.base.model.BaseResModel;

/**
 * An order's pay status: "1" paid, "0" not yet, "2" failed.
 */
public class QueryOrderResModel extends BaseResModel {
    public String pay_status;
}
