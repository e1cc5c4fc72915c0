/*
 * Every id starts as an empty string, so urls sends empty query values for any id never set.
 */
package com.android.data.sdk.domain.model;

/**
 * Who plays: the account and the game's ids.
 */
public class DataParamsModel {
    public String uid = "";
    public String server_id = "";
    public String app_id = "";
    public String merchant_id = "";

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }
}
