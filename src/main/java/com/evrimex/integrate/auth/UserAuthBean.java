/*
 * Holds one user's auth record: uid, type code, remaining play minutes and whether the type was
 * supplied by the caller, as UserAuthHelper writes and reads it.
 */
package com.evrimex.integrate.auth;

public class UserAuthBean {
    /**
     * Type codes are kept as strings, and callers compare them with TextUtils.equals.
     */
    public static final String TYPE_NONE = "";
    public static final String TYPE_NOT_CHECK = "0";
    public static final String TYPE_ADULT = "1";
    public static final String TYPE_UNDER_8 = "2";
    public static final String TYPE_BETWEEN_8_16 = "3";
    public static final String TYPE_BETWEEN_16_18 = "4";

    private String uid;
    private String type;
    private int remainingTime;
    /**
     * UserAuthManage.startAuth sets this from whether a non-empty type was passed in, and
     * requesetLoginTime sends the stored type to the server only when it is true.
     */
    private boolean fromChannel;


    public UserAuthBean() {
    }

    public UserAuthBean(String uid, String type, int remainingTime, boolean fromChannel) {
        this.uid = uid;
        this.type = type;
        this.remainingTime = remainingTime;
        this.fromChannel = fromChannel;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public boolean isFromChannel() {
        return fromChannel;
    }

    public void setFromChannel(boolean fromChannel) {
        this.fromChannel = fromChannel;
    }
}
