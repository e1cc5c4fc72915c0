package com.calvalio_share.net;

/**
 * The share config the SDK holds: the last one the server sent, or the one kept from an earlier run.
 */
public class ShareCDNConfig {
    private static final ShareCDNConfig INSTANCE = new ShareCDNConfig();
    private ShareResModel shareConfig;

    public static ShareCDNConfig shareConfig() {
        return INSTANCE;
    }

    public ShareResModel getShareConfig() {
        return shareConfig;
    }

    public void setShareConfig(ShareResModel shareConfig) {
        this.shareConfig = shareConfig;
    }
}
