/*
 * Gson model of one red packet in an award group: id, amount, title, level and day conditions,
 * countdown, status and tip. AwardAdapter reads the status and countdown to choose each row's
 * label, image and remaining-time text. AwardConfigBean uses the status to move received packets
 * to the end.
 */
package com.evrimex.integrate.redpacket.bean;

public class RedPacketConfig {
    public final static int STATUS_CAN_NOT = 0;// 未完成
    public final static int STATUS_CAN = 1;//可领
    public final static int STATUS_GOT = 2;//已领取
    public final static int STATUS_FINISH = 3;//已无可领

    private String redPacketId;
    private String money;
    private String title;
    private String roleLevel;
    private String limitDay;
    private String createTime;
    private long countDown; // 倒计时时间
    /**
     * In AwardAdapter only STATUS_CAN leaves the row button enabled; the other three constants
     * disable it.
     */
    private int status;//状态 0不可领 1可领 2已领取 3已结束
    private String tip;

    public void setRed_packet_id(String red_packet_id) {
        this.redPacketId = red_packet_id;
    }

    public String getRed_packet_id() {
        return redPacketId;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * Parses the stored string on each call, so "88" gives 88. A null or non-numeric value throws
     * NumberFormatException.
     */
    public int getMoney() {
        return Integer.parseInt(money);
    }

    public void setRole_level(String role_level) {
        this.roleLevel = role_level;
    }

    public String getRole_level() {
        return roleLevel;
    }

    public void setLimit_day(String limit_day) {
        this.limitDay = limit_day;
    }

    public String getLimit_day() {
        return limitDay;
    }

    public void setCreate_time(String create_time) {
        this.createTime = create_time;
    }

    public String getCreate_time() {
        return createTime;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCountDown() {
        return countDown;
    }

    public void setCountDown(long countDown) {
        this.countDown = countDown;
    }
}
