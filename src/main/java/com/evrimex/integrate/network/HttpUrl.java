/*
 * Lazily created singleton that returns the fixed server root URL; each call to getUrl gives the
 * same literal string.
 */
package com.evrimex.integrate.network;

/**
 * 服务器地址
 */
public class HttpUrl {

    private static HttpUrl instance;

    public static HttpUrl getInstance() {
        if (instance == null) {
            instance = new HttpUrl();
        }
        return instance;
    }

    private HttpUrl() {
    }

    /**
     * 服务器根地址，以 / 结尾
     */
    public String getUrl() {
        return "https://sdk1.sdkvendor.example/";
    }
}
