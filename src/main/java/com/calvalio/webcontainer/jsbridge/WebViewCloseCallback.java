package com.calvalio.webcontainer.jsbridge;

/**
 * What a web container hears of its page: the inner container takes it as onUrlLoaded, the outer one as
 * onCallback; one hands on to the other, so either name reaches the container.
 */
public interface WebViewCloseCallback {

    default void onUrlLoaded(String url) {
        onCallback(url);
    }

    default void onCallback(String json) {
    }
}
