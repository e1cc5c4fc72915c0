package com.base.jigsaw;

import android.content.Context;

import com.base.jigsaw.config.ViewConfig;

/**
 * The server-driven pages: the view config they follow and the device, game, channel and SDK they are asked
 * for.
 */
public class Jigsaw {
    private static final Jigsaw INSTANCE = new Jigsaw();

    public Context context;
    public ViewConfig viewConfig;
    public String buvid;
    public String gameId;
    public String channelId;
    public String sdkVer;

    public static Jigsaw getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, ViewConfig viewConfig, String buvid, String gameId, String channelId, String sdkVer) {
        INSTANCE.context = context;
        INSTANCE.viewConfig = viewConfig;
        INSTANCE.buvid = buvid;
        INSTANCE.gameId = gameId;
        INSTANCE.channelId = channelId;
        INSTANCE.sdkVer = sdkVer;
    }

    public ViewConfig getViewConfig() {
        return viewConfig;
    }
}
