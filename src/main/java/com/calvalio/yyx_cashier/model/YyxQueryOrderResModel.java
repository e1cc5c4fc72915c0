package com.calvalio.yyx_cashier.model;

import com.calvalio.base.model.BaseResModel;

/**
 * An order's pay status for the cloud-game cashier: "1" paid, "0" not yet, "2" failed.
 */
public class YyxQueryOrderResModel extends BaseResModel {
    public String pay_status;
}
