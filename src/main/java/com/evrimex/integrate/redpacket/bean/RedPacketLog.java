/*
 * Mutable holder for one wallet record: creation time, status, title and amount, each kept as the
 * string given.
 */
package com.evrimex.integrate.redpacket.bean;

/**
 * 钱包记录
 */
public class RedPacketLog {

    private String create_time;
    private String status;
    private String title;
    /**
     * The amount is kept as a string; nothing here parses it or states its unit.
     */
    private String money;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
