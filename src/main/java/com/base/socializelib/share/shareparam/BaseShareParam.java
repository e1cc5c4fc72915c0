package com.base.socializelib.share.shareparam;

/**
 * What the game shares: a title, its text and the link it points to.
 */
public class BaseShareParam {
    public String title;
    public String content;
    public String targetUrl;

    public BaseShareParam(String title, String content, String targetUrl) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
    }
}
