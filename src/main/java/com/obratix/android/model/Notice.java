package com.obratix.android.model;

/**
 * An announcement of the notice list.
 */
public class Notice {
    public String title = "";
    public String content = "";
}
