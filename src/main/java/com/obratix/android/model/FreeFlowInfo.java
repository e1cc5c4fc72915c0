/*
 * Holds the fields of one free-flow lookup answer as strings that start empty, so the getters give
 * null only if a field is set to null.
 */
package com.obratix.android.model;

/**
 * The answer of the free-flow lookup for one source url.
 */
public class FreeFlowInfo {
    public String flag = "";
    public String ip = "";
    public String pip = "";
    public String targetUrl = "";
    public String product = "";

    public String getFlag() {
        return flag;
    }

    public String getIp() {
        return ip;
    }

    public String getPip() {
        return pip;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getProduct() {
        return product;
    }
}
