/*
 * Collects the request's parameters into a map and drops any earlier "sign", so the signature
 * never covers itself. It then computes the new signature and rebuilds the form or URL. Requests
 * that are neither form POSTs nor GETs go on unsigned.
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

import unnamed.AppExecutors;

/**
 * Signs a form POST or a GET with its parameters: "sign" = RequestParams.sign of all the others,
 * unless the client is set not to sign.
 */
public class ParamsSignInterceptors implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!AppExecutors.getInstance().config().signParams) {
            return chain.proceed(request);
        }
        Map<String, String> params = new HashMap<>();
        // Repeated form names collapse into one entry with the last value winning, and the rebuilt
        // form keeps only that one.
        if (request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            for (int i = 0; i < form.size(); i++) {
                params.put(form.name(i), form.value(i));
            }
            params.remove("sign");
            params.put("sign", RequestParams.sign(params));
            return chain.proceed(request.newBuilder().post(FormBodies.of(params)).build());
        }
        if ("GET".equals(request.method())) {
            HttpUrl url = request.url().newBuilder().removeAllQueryParameters("sign").build();
            // queryParameter gives the first value of a repeated name, and only that value is
            // signed, though the URL keeps all of them.
            for (String name : url.queryParameterNames()) {
                params.put(name, url.queryParameter(name));
            }
            url = url.newBuilder().addQueryParameter("sign", RequestParams.sign(params)).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
        return chain.proceed(request);
    }
}
