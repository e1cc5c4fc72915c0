/*
 * Read-only entry for one activation code, exposing its fields through getters and its amount in
 * both fen and yuan.
 */
package com.evrimex.integrate.redpacket.bean;

import java.math.BigDecimal;

/**
 * 激活码：money 为兑换所需的红包金额（分），code 为已兑换得到的激活码
 */
public class ActivationCodeBean {

    private int id;
    private String code;
    private String briefDescription;
    private String description;
    private int money;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getBriefDescription() {
        // Never returns null, so the text can be shown directly.
        return briefDescription == null ? "" : briefDescription;
    }

    public String getDescription() {
        return description;
    }

    public int getMoney() {
        return money;
    }

    public String getMoneyYuan() {
        // Exact decimal conversion from fen to yuan: 1250 becomes 12.5, 5 becomes 0.05, and 1000
        // becomes 10, with toPlainString keeping 10 from printing as 1E+1.
        return new BigDecimal(money).movePointLeft(2).stripTrailingZeros().toPlainString();
    }
}
