/*
 * Gson reads the JSON keys code and data into status and dataBean, so the Java names differ from
 * the names on the wire.
 */
package com.evrimex.integrate.redpacket.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 领取红包的返回
 */
public class ReceiveBean {

    /**
     * Renaming this field is fine as long as the annotation value stays code.
     */
    @SerializedName("code")
    private int status;

    @SerializedName("data")
    private DataBean dataBean;

    public int getStatus() {
        return status;
    }

    public DataBean getDataBean() {
        return dataBean;
    }

    public static class DataBean {

        /**
         * 领取的金额（元）
         */
        private String money;

        public String getMoney() {
            return money;
        }
    }
}
