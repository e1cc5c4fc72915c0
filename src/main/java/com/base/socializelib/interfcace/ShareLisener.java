package com.base.socializelib.interfcace;

/**
 * What the game hears of a share that did not happen: the platform, a code and the text to show.
 */
public interface ShareLisener {
    void onFailure(String platform, int code, String message);
}
