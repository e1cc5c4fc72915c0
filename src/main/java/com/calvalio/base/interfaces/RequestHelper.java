package com.calvalio.base.interfaces;

import com.http.lib.request.PostRequest;

import okhttp3.Request;
import okhttp3.RequestBody;

import unnamed.RequestListener;

/**
 * A GET of {@code host + path}; the client's interceptors add the common parameters to its query.
 */
public class RequestHelper {

    public static void get(String host, String path, RequestListener<String> listener) {
        new PostRequest(host) {
            @Override
            public Request a(RequestBody body) {
                return new Request.Builder().url(url(path)).get().build();
            }
        }.setRequestPath(path).execute(listener);
    }
}
