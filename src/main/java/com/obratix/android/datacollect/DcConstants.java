/*
 * Holds mutable static settings read by DataCollectManager's PreDefined: environment, endpoint
 * lists, hot-config and game-info URLs, report intervals, SDK version, and the service class,
 * activity class and manifest key it uses. Values are set when the class initializes. Every field
 * is public and non-final, so callers can change them before the SDK reads them.
 */
package com.obratix.android.datacollect;

import com.android.data.sdk.constant.ConstantTime;
import com.obratix.android.dc.activity.BSGameAntiIndulegnceActivity;
import com.obratix.android.dc.service.DcUpService;

public class DcConstants
{
    /**
     * Not assigned in this class, so it holds the int default 0.
     */
    public static int ENV;
    public static Class<?> ACTIVITY1_CLASS;
    public static String CHANNEL_ID_META_KEY;
    public static String GAME_INFO_URL = "http://game-infoc.gameportal.example/";
    public static String GAME_INFO_URL_NET = "https://gameinfoc.gamesdk.example/";
    public static long INTERVAL_TIME;
    public static long MINIMUM_INTERVAL_TIME;
    public static String[] REALTIME_HTTPS_LIST;
    public static String[] REALTIME_HTTP_LIST;
    public static String[] SDK_APP_HTTPS_LIST;
    public static String[] SDK_APP_HTTP_LIST;
    public static Class<?> SERVICE_CLASS;
    public static String HOT_CONFIG_URL = "https://static.gamesdk.example/gamesdk/dataSdkHotConfig.json";
    /**
     * A JSON array string of package names, handed out by getStaticData under
     * DEFAULT_RELATIVE_APPS.
     */
    public static String RELATIVE_APPS = "[\"tv.danmaku.bili\",\"com.bilibili.qing\",\"com.bilibili.comic\"]";
    public static String SDK_VERSION = "2.4.2";
    
    static {
        // Each HTTP list names the same hosts as its HTTPS list. The realtime lists put line3
        // first, while the SDK-app lists put line1 first.
        DcConstants.REALTIME_HTTP_LIST = new String[] { "http://line3-realtime-api.gamesdk.example", "http://line1-realtime-api.gamesdk.example" };
        DcConstants.REALTIME_HTTPS_LIST = new String[] { "https://line3-realtime-api.gamesdk.example", "https://line1-realtime-api.gamesdk.example" };
        DcConstants.SDK_APP_HTTP_LIST = new String[] { "http://line1-sdk-app-api.gamesdk.example", "http://line3-sdk-app-api.gamesdk.example" };
        DcConstants.SDK_APP_HTTPS_LIST = new String[] { "https://line1-sdk-app-api.gamesdk.example", "https://line3-sdk-app-api.gamesdk.example" };
        // Copied from ConstantTime when this class initializes; later changes to these fields are
        // what the SDK sees.
        DcConstants.INTERVAL_TIME = ConstantTime.DEFAULT_TIME_INTERVAL;
        DcConstants.MINIMUM_INTERVAL_TIME = ConstantTime.MINIMUM_TIME_INTERVAL;
        DcConstants.SERVICE_CLASS = DcUpService.class;
        DcConstants.ACTIVITY1_CLASS = BSGameAntiIndulegnceActivity.class;
        // Meta-data key that the wrapped Main.readChannelId looks up in the application manifest.
        DcConstants.CHANNEL_ID_META_KEY = "BILIGAME_CHANNELID";
    }
}
