/*
 * A plain holder of three VIP fields with getters and setters. vip starts false and both strings
 * start null until set; toString prints all three, with nulls shown as "null".
 */
package com.evrimex.integrate.bean;
/**
 * 客服VIP信息
 */
public class CustomerServiceVipInfo {
    private boolean vip;
    /**
     * The level and potential are kept as strings, exactly as they are set.
     */
    private String vipLevel;
    private String vipPotential;

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getVipPotential() {
        return vipPotential;
    }

    public void setVipPotential(String vipPotential) {
        this.vipPotential = vipPotential;
    }

    @Override
    public String toString() {
        return "CustomerServiceVipInfo{" + "vip=" + vip + ", vipLevel=" + vipLevel + ", vipPotential=" + vipPotential + "}";
    }
}
