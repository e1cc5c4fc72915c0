/*
 * Holds the share config set by init on one shared instance and routes each share. The panel form
 * lists the panel's platform names in a dialog, and a tap calls the direct form with the platform
 * picked. The direct form logs a click. It sends the two WeChat platforms down the SDK path and
 * every other platform to its app through a text send intent, telling the listener 201 when the
 * app is missing. init must run before a WeChat share, since that path reads the WeChat app id
 * from the config.
 */
package com.base.socializelib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.data.SocializeData;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.SharePanel;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares what the game gives: through the panel, where the player picks a platform, or straight to one
 * platform. A platform's share goes to its app (WeChat's through WeChat's SDK); without that app the game hears
 * a failure (code 201).
 */
public class SocializeAPI {
    private static final SocializeAPI INSTANCE = new SocializeAPI();
    private SocializeConfig config;

    public static SocializeAPI getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, SocializeConfig config) {
        // Only the config is kept and the context is ignored; a later init replaces the config for
        // every caller.
        INSTANCE.config = config;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void share(final Activity activity, final SharePanel panel, final BaseShareParam param, final ShareLisener lisener) {
        // The labels follow the order of panel.platforms, so the tapped index "which" points back
        // to the same list entry.
        String[] names = new String[panel.platforms.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = panel.nameOf(panel.platforms.get(i));
        }
        // The event is logged before the dialog shows, and it is dropped when no reporter has been
        // set.
        SocializeData.track("pageView", "share_panel_show", "share_panel", null);
        // Cancel has no listener, so dismissing the dialog tells the share listener nothing.
        new AlertDialog.Builder(activity).setTitle(panel.title).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // valueOf needs each platform string to equal a SharePlatform constant name
                // exactly, such as "QQ"; any other string throws IllegalArgumentException.
                share(activity, panel, SharePlatform.valueOf(panel.platforms.get(which)), param, lisener);
            }
        }).setNegativeButton(panel.cancelText, null).show();
    }

    public void share(Activity activity, SharePanel panel, SharePlatform platform, BaseShareParam param, ShareLisener lisener) {
        SocializeData.track("click", "share_" + platform.name(), "share_panel", null);
        // Both WeChat targets skip the package check below, because the SDK path checks the
        // install itself.
        if (platform == SharePlatform.WEIXIN || platform == SharePlatform.WEIXIN_CIRCL) {
            shareToWeixin(activity, platform, param, lisener);
            return;
        }
        // DYNAMIC has no package, so a share to it always ends here with failure 201.
        if (platform.appPackage == null || !installed(activity, platform.appPackage)) {
            lisener.onFailure(platform.name(), 201, "分享失败，未安装应用");
            return;
        }
        // The text is the content, a space, then the link: content "Join me" and url "u" give
        // "Join me u". Once the intent starts, the listener hears nothing.
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(platform.appPackage).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, param.title)
                .putExtra(Intent.EXTRA_TEXT, param.content + " " + param.targetUrl));
    }

    /** WeChat's share goes through its SDK: a web page to a chat or to the moments; WeChat answers the game's entry activity. */
    private void shareToWeixin(Activity activity, SharePlatform platform, BaseShareParam param, ShareLisener lisener) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, config.weixinAppId, true);
        if (!api.isWXAppInstalled()) {
            lisener.onFailure(platform.name(), 201, "分享失败，未安装应用");
            return;
        }
        // The app id is registered with WeChat before the request is sent.
        api.registerApp(config.weixinAppId);
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(param.targetUrl));
        message.title = param.title;
        message.description = param.content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is tagged with the send time in milliseconds.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        // WEIXIN posts to a chat (session), and WEIXIN_CIRCL posts to the moments timeline.
        req.scene = platform == SharePlatform.WEIXIN ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * read as false.
     */
    private static boolean installed(Context context, String appPackage) {
        try {
            context.getPackageManager().getPackageInfo(appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
