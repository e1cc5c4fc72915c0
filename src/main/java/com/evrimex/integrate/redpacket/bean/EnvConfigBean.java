/*
 * Gson model of the red packet activity configuration: user details, binding flag, award groups,
 * payout choices, rules, time window and the packet log. Fields marked with SerializedName take
 * those JSON keys; by default the rest take their field names. Two getters derive values instead
 * of returning fields: the payout list is parsed from a comma-joined string, and the end time is
 * reported as time remaining. The log getter creates its list on demand, so local entries can be
 * appended to it.
 */
package com.evrimex.integrate.redpacket.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取奖励配置参数
 */

public class EnvConfigBean {
    public static final int STATUS_NOT_BIND = 0;
    public static final int STATUS_BINDED = 1;

    private String configId;
    private String tip;
    private String status;
    private String headImage; //头像
    private String nickName;
    @SerializedName("isBind")
    private int is_wechat_bind; // 是否绑定微信
    @SerializedName("config")
    private MoneyConfigBean moneyConfigBean; // 奖励数据
    @SerializedName("oauthConfig")
    private OauthConfig oauthConfig; // 微信配置
    /**
     * Kept as the raw comma-joined string; getCash_out_moneys parses it again on each call.
     */
    private String cashOutMoneys; // 可选兑换金额，逗号拼接
    private String rule;
    private String cashOutText; // 提现规则
    private long startTime;
    private long endTime;
    private long currentTime; // 现在时间
    private String shareUrl;
    private String shareQrCode;
    private String qq;
    private String customerService; // 客服提示
    private int userMoney;
    private String createTime;
    private int totalMoney;
    private List<RedPacketLog> redPacketLog; // 奖励日志

    @SerializedName("cdkSwitch")
    private boolean openActivationCode; // 是否开启激活码
    @SerializedName("cdkRule")
    private String activationRule; // 激活码规则


    public void setConfig_id(String config_id) {
        this.configId = config_id;
    }

    public String getConfig_id() {
        return configId;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getTip() {
        return tip;
    }

    public void setCash_out_moneys(String cash_out_moneys) {
        this.cashOutMoneys = cash_out_moneys;
    }

    /**
     * Splits on commas and trims each part, so "10, 20,50" gives [10, 20, 50], and a null string
     * gives an empty list. A part that is not an integer stops parsing: the exception is printed
     * and the values parsed before it are returned, so "10,x,50" gives [10].
     */
    public ArrayList<Integer> getCash_out_moneys() {
        ArrayList<Integer> ret = new ArrayList<>();
        try {
            if (cashOutMoneys != null) {
                String[] out = cashOutMoneys.split(",");
                for (String s : out) {
                    ret.add(Integer.parseInt(s.trim()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getRule() {
        return rule;
    }

    public void setShare_url(String share_url) {
        this.shareUrl = share_url;
    }

    public String getShare_url() {
        return shareUrl;
    }

    public void setShare_qr_code(String share_qr_code) {
        this.shareQrCode = share_qr_code;
    }

    public String getShare_qr_code() {
        return shareQrCode;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getQq() {
        return qq;
    }

    public void setCustomer_service(String customer_service) {
        this.customerService = customer_service;
    }

    public String getCustomer_service() {
        return customerService;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setStart_time(long start_time) {
        this.startTime = start_time;
    }

    public long getStart_time() {
        return startTime;
    }

    public void setEnd_time(long end_time) {
        this.endTime = end_time;
    }

    // 返回剩余时间
    public long getEnd_time() {
        // Returns the time left rather than the stored end: endTime 1000 and currentTime 400
        // return 600, in the same unit as both fields. setEnd_time takes the absolute value, so
        // passing this result back to it would shift the end time.
        return endTime - getCurrent_time();
    }

    public long getCurrent_time() {
        return currentTime;
    }

    public void setCurrent_time(long current_time) {
        this.currentTime = current_time;
    }

    public void setCreate_time(String create_time) {
        this.createTime = create_time;
    }

    public String getCreate_time() {
        return createTime;
    }

    public void setTotal_money(int total_money) {
        this.totalMoney = total_money;
    }

    public int getTotal_money() {
        return totalMoney;
    }

    public void setUser_money(int user_money) {
        this.userMoney = user_money;
    }

    public int getUser_money() {
        return userMoney;
    }

    public void setRed_packet_log(List<RedPacketLog> red_packet_log) {
        this.redPacketLog = red_packet_log;
    }


    public List<RedPacketLog> getRed_packet_log() {
        // Creates and stores an empty list when none was parsed. Callers always get a list they
        // can add to, and what they add stays in this object.
        if (redPacketLog == null) {
            redPacketLog = new ArrayList<>();
        }
        return redPacketLog;
    }


    public int getIs_wechat_bind() {
        return is_wechat_bind;
    }

    public void setIs_wechat_bind(int is_wechat_bind) {
        this.is_wechat_bind = is_wechat_bind;
    }


    public String getHead_image() {
        return headImage;
    }

    public void setHead_image(String head_image) {
        this.headImage = head_image;
    }

    public String getNick_name() {
        return nickName;
    }

    public void setNick_name(String nick_name) {
        this.nickName = nick_name;
    }


    public OauthConfig getOauthConfig() {
        return oauthConfig;
    }

    public void setOauthConfig(OauthConfig oauthConfig) {
        this.oauthConfig = oauthConfig;
    }


    public MoneyConfigBean getMoneyConfigBean() {
        return moneyConfigBean;
    }

    public void setMoneyConfigBean(MoneyConfigBean moneyConfigBean) {
        this.moneyConfigBean = moneyConfigBean;
    }

    public String getCashOutText() {
        return cashOutText;
    }

    public void setCashOutText(String cashOutText) {
        this.cashOutText = cashOutText;
    }

    public boolean isOpenActivationCode() {
        return openActivationCode;
    }

    public void setOpenActivationCode(boolean openActivationCode) {
        this.openActivationCode = openActivationCode;
    }

    public String getActivationRule() {
        return activationRule;
    }

    public void setActivationRule(String activationRule) {
        this.activationRule = activationRule;
    }
}
