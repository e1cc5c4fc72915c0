package com.calvalio.yyx_cashier.model;

import com.calvalio.base.model.BaseResModel;

/**
 * A created pay order for the cloud-game cashier: its number and the cashier page to open.
 */
public class YyxAddOrderResModel extends BaseResModel {
    public String order_no;
    public String wx_appid;
    public String cashier_url;
}
