package com.calvalio.cashier_h5.model;

import com.calvalio.base.model.BaseResModel;

/**
 * A created pay order: its number, the cashier page to open and the WeChat app id it pays with.
 */
public class AddOrderResModel extends BaseResModel {
    public String order_no;
    public String wx_appid;
    public String cashier_url;
}
