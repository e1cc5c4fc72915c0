/*
 * Looks up the subChannel key among the parameters SDKBLGM holds and returns whatever getValue
 * gives.
 */
package com.evrimex.integrate.util;

import android.content.Context;

import com.evrimex.integrate.api.SDKBLGM;

/**
 * 子渠道号：配置 subChannel，没有配置时为 null
 */
public class ChannelUtil {

    public static String getChannel(Context context) {
        return SDKBLGM.getInstance().getSDKParams().getValue("subChannel");
    }
}
