package com.calvalio.pub.deploy;

import com.calvalio.base.model.UpDataModel;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The hot-deploy client's requests name the game and the SDK version they ask packages for.
 */
public class HotDeployInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        HttpUrl.Builder url = chain.request().url().newBuilder();
        if (UpDataModel.getApp_id() != null) {
            url.setQueryParameter("app_id", UpDataModel.getApp_id());
        }
        url.setQueryParameter("sdk_ver", UpDataModel.getSdk_ver());
        return chain.proceed(chain.request().newBuilder().url(url.build()).build());
    }
}
