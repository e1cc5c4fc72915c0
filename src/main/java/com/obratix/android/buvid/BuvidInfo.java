package com.obratix.android.buvid;

/**
 * The device's buvid, and the one it replaced.
 */
public class BuvidInfo {
    public String curBuvid = "";
    public String oldBuvid = "";
}
