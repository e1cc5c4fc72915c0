package com.android.data.sdk.domain.model;

/**
 * Where the reports come from: the channel and how it was found (1 the package, 2 the manifest).
 */
public class DataUpModel {
    public String channel_id = "";
    public int sdk_log_type = 1;

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setSdk_log_type(int sdk_log_type) {
        this.sdk_log_type = sdk_log_type;
    }
}
