/*
 * Gson model of one level-based red packet: id, amount in fen, required level, day limit, creation
 * time, status and tip. Status takes one of the four constants 0 to 3.
 */
package com.evrimex.integrate.redpacket.bean;

public class LevelConfig {
    public final static int STATUS_CAN_NOT = 0;// 未完成
    public final static int STATUS_CAN = 1;//可领
    public final static int STATUS_GOT = 2;//已领取
    public final static int STATUS_FINISH = 3;//已无可领

    private String red_packet_id;
    private String money; // 分
    private String role_level;
    private String limit_day;
    private String create_time;
    private int status;//状态 0不可领 1可领 2已领取 3已结束
    private String tip;

    public void setRed_packet_id(String red_packet_id) {
        this.red_packet_id = red_packet_id;
    }

    public String getRed_packet_id() {
        return red_packet_id;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * Parses the stored string on each call, so "150" gives 150. A null or non-numeric value
     * throws NumberFormatException.
     */
    public int getMoney() {
        return Integer.valueOf(money);
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getRole_level() {
        return role_level;
    }

    public void setLimit_day(String limit_day) {
        this.limit_day = limit_day;
    }

    public String getLimit_day() {
        return limit_day;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

}
