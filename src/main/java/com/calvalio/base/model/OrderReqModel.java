package com.calvalio.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An order the game asks to pay: amounts in the smallest unit, its numbers, product and signature.
 */
public class OrderReqModel implements Parcelable {
    private String origin_uid;
    private String role;
    private int money;
    private int game_money;
    private String out_trade_no;
    private String product_id;
    private String product_name;
    private String product_desc;
    private String extension_info;
    private String notify_url;
    private String order_sign;
    private String username;
    private String currency;

    public OrderReqModel() {
    }

    public String getOrigin_uid() {
        return origin_uid;
    }

    public void setOrigin_uid(String origin_uid) {
        this.origin_uid = origin_uid;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getGame_money() {
        return game_money;
    }

    public void setGame_money(int game_money) {
        this.game_money = game_money;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public void setExtension_info(String extension_info) {
        this.extension_info = extension_info;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public void setOrder_sign(String order_sign) {
        this.order_sign = order_sign;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcel.write(dest, this);
    }

    public static final Creator<OrderReqModel> CREATOR = JsonParcel.creator(OrderReqModel.class);
}
