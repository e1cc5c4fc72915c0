/*
 * Read-only pair of a binding type and an app ID, with toString printing both for logging.
 */
package com.evrimex.integrate.redpacket.bean;

/**
 * 提现绑定方式：type 为 wechat 或 alipay
 */
public class OauthConfig {

    private String type;
    private String appId;

    public String getType() {
        return type;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public String toString() {
        return "OauthConfig{type=" + type + ", appId=" + appId + "}";
    }
}
