/*
 * The Builder gathers the app ids through chained setters, and build copies them into final
 * fields, so a built config never changes. Any id that was not set stays null.
 */
package com.base.socializelib.config;

import android.content.Context;

/**
 * The app ids of the share platforms, from the share config.
 */
public class SocializeConfig {
    public final Context context;
    public final String qqAppId;
    public final String weixinAppId;
    public final String sinaAppKey;

    SocializeConfig(Builder builder) {
        context = builder.context;
        qqAppId = builder.qq;
        weixinAppId = builder.weixin;
        sinaAppKey = builder.sina;
    }

    public static class Builder {
        private final Context context;
        private String qq;
        private String weixin;
        private String sina;

        public Builder(Context context) {
            // The application context is kept rather than the one passed in, so a config held on a
            // singleton does not keep an activity alive.
            this.context = context.getApplicationContext();
        }

        public Builder qq(String appId) {
            qq = appId;
            return this;
        }

        public Builder weixin(String appId) {
            weixin = appId;
            return this;
        }

        public Builder sina(String appKey) {
            sina = appKey;
            return this;
        }

        public SocializeConfig build() {
            return new SocializeConfig(this);
        }
    }
}
