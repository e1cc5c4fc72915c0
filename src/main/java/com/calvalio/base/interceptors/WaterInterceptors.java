package com.calvalio.base.interceptors;

import com.calvalio.base.GSCBaseConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Tells the server, with a "watermark: 1" header, that the game shows its watermark (config
 * config_waterMark), so that its pages can be marked too.
 */
public class WaterInterceptors implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!GSCBaseConfig.getInstance().isWaterMarkOn()) {
            return chain.proceed(chain.request());
        }
        return chain.proceed(chain.request().newBuilder().header("watermark", "1").build());
    }
}
