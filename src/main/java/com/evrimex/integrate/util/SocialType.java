/*
 * Integer codes for share targets, with 0 standing for all of them.
 */
package com.evrimex.integrate.util;

/**
 * 分享类型常量
 */
public class SocialType {
    public static final int ALL = 0;
    public static final int FACEBOOK = 1;
    public static final int GOOGLEPLAY = 2;
    public static final int QQ = 3;
    public static final int QQZONE = 4;
    public static final int SINA = 5;
    public static final int WEIXIN = 6;
    public static final int WEIXINFRIENDS = 7;
}
