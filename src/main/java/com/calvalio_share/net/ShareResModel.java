package com.calvalio_share.net;

/**
 * The share config: the panel's title and cancel text, the platforms in the order to offer them
 * (channel_seq, comma-separated), and each platform's app id, icon and name. Codes 500068 to 500070 mean
 * sharing is closed for the game.
 */
public class ShareResModel {
    public int code;
    public String share_title;
    public String share_cancel_content;
    public String channel_seq;
    public ChannelContent qq_content;
    public ChannelContent wechat_content;
    public ChannelContent weibo_content;
    public ChannelContent bili_content;
    public ChannelContent qqzone_content;
    public ChannelContent friendcircle_content;

    public static class ChannelContent {
        public String channel_app_id;
        public String channel_icon;
        public String channel_name;

        public String getChannel_app_id() {
            return channel_app_id;
        }

        public String getChannel_icon() {
            return channel_icon;
        }

        public String getChannel_name() {
            return channel_name;
        }
    }

    public int getCode() {
        return code;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_cancel_content() {
        return share_cancel_content;
    }

    public String getChannel_seq() {
        return channel_seq;
    }

    public ChannelContent getQq_content() {
        return qq_content;
    }

    public ChannelContent getWechat_content() {
        return wechat_content;
    }

    public ChannelContent getWeibo_content() {
        return weibo_content;
    }

    public ChannelContent getBili_content() {
        return bili_content;
    }

    public ChannelContent getQqzone_content() {
        return qqzone_content;
    }

    public ChannelContent getFriendcircle_content() {
        return friendcircle_content;
    }
}
