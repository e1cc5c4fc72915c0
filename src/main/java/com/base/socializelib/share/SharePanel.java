package com.base.socializelib.share;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The share panel: its title, its cancel text, and the platforms it offers in order, each with its icon and
 * name from the share config.
 */
public class SharePanel {
    public String title;
    public String cancelText;
    public final Map<String, String[]> imageAndTitle = new LinkedHashMap<>();
    public List<String> platforms = new ArrayList<>();

    public SharePanel withPageCancleText(String text) {
        cancelText = text;
        return this;
    }

    public SharePanel withPageTitleText(String text) {
        title = text;
        return this;
    }

    public void setDynamicImageAndTitle(String icon, String name) {
        imageAndTitle.put("DYNAMIC", new String[]{icon, name});
    }

    public void setQQImageAndTitle(String icon, String name) {
        imageAndTitle.put("QQ", new String[]{icon, name});
    }

    public void setQQZoneImageAndTitle(String icon, String name) {
        imageAndTitle.put("QZONE", new String[]{icon, name});
    }

    public void setWeiXinImageAndTitle(String icon, String name) {
        imageAndTitle.put("WEIXIN", new String[]{icon, name});
    }

    public void setWeiXinCicleImageAndTitle(String icon, String name) {
        imageAndTitle.put("WEIXIN_CIRCL", new String[]{icon, name});
    }

    public void setSinaImageAndTitle(String icon, String name) {
        imageAndTitle.put("SINA", new String[]{icon, name});
    }

    public void setPlatform(ArrayList<String> platforms) {
        this.platforms = platforms;
    }

    /** The name the panel shows for a platform: the config's, else the platform's own. */
    public String nameOf(String platform) {
        String[] entry = imageAndTitle.get(platform);
        return entry == null || entry[1] == null ? platform : entry[1];
    }
}
