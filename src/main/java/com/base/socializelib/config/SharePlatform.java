package com.base.socializelib.config;

/**
 * The places a share can go, by the names the share panel lists them under.
 */
public enum SharePlatform {
    DYNAMIC(null),
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCL("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    SINA("com.sina.weibo");

    /** The app a share to this platform is handed to; none for the feed, which has no app here. */
    public final String appPackage;

    SharePlatform(String appPackage) {
        this.appPackage = appPackage;
    }
}
