/*
 * Read-only holder of an avatar image URL and a nickname, with getters only.
 */
package com.evrimex.integrate.redpacket.wx;

/**
 * 授权绑定后返回的用户信息
 */
public class BlgmWxUserInfo {

    private String headImgUrl;
    private String nickname;

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getNickname() {
        return nickname;
    }
}
