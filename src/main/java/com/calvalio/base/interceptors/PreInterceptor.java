/*
 * Merges the path's common parameters and bd_info into one map and lets filterParams trim it for
 * the path. The request's own parameters then go on top before the form or URL is rebuilt.
 */
package com.calvalio.base.interceptors;

import com.calvalio.base.utils.RequestParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common parameters of the request's path (RequestParams, with bd_info) to a form POST or
 * to a GET's query; the request's own parameters win. Other bodies pass unchanged.
 */
public class PreInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String path = request.url().encodedPath();
        Map<String, String> params = RequestParams.buildParams(path);
        Map<String, Object> bdInfo = new HashMap<>();
        RequestParams.putBdInfo(bdInfo);
        for (Map.Entry<String, Object> entry : bdInfo.entrySet()) {
            // Each bd_info value is turned into its String.valueOf text, so a value that isn't a
            // string goes into the request in that form.
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        params = RequestParams.filterParams(path, params);
        if (request.body() instanceof FormBody) {
            FormBody own = (FormBody) request.body();
            for (int i = 0; i < own.size(); i++) {
                // These are put after the common ones, so a field the request already sets
                // replaces the common value of the same name.
                params.put(own.name(i), own.value(i));
            }
            return chain.proceed(request.newBuilder().post(FormBodies.of(params)).build());
        }
        if ("GET".equals(request.method())) {
            HttpUrl.Builder url = request.url().newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A GET keeps its own query untouched; a common parameter is added only when the
                // query lacks that name and the value is non-null.
                if (request.url().queryParameter(entry.getKey()) == null && entry.getValue() != null) {
                    url.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            return chain.proceed(request.newBuilder().url(url.build()).build());
        }
        return chain.proceed(request);
    }
}
