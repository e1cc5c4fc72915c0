/*
 * Starts an HttpTask for the given URL, method, parameters and callback, first logging the method
 * and URL under the BLGM_SDK tag when asked to.
 */
package com.evrimex.integrate.network;

import android.util.Log;

import com.evrimex.integrate.util.HttpTask;

import java.util.Map;

/**
 * 异步网络请求，结果在主线程回调
 */
public class HttpConnectionUtil {

    public enum HttpMethod {
        GET, POST
    }

    public interface HttpConnectionCallback {

        void onComplete(String result, Object tag);

        void onFault();
    }

    public static void asyncConnect(String url, Map<String, ?> params, HttpMethod method, Object tag, HttpConnectionCallback callback) {
        // Logging is on by default for this shorter overload.
        asyncConnect(url, params, method, tag, callback, true);
    }

    /**
     * @param log 是否打印请求地址
     */
    @SuppressWarnings("unchecked")
    public static void asyncConnect(String url, Map<String, ?> params, HttpMethod method, Object tag, HttpConnectionCallback callback, boolean log) {
        if (log) {
            Log.i("BLGM_SDK", "request " + method + " " + url);
        }
        // The unchecked cast does not copy anything: HttpTask gets the same map instance as a
        // Map<String, Object>.
        new HttpTask(url, method, (Map<String, Object>) params, callback).execute();
    }
}
