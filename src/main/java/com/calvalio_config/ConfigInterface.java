package com.calvalio_config;

import android.content.Context;

import com.calvalio.base.GlobalSettings;
import com.calvalio.base.interfaces.RequestHelper;
import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.service.IConfigService;
import com.calvalio_config.net.ConfigPresenter;
import com.http.lib.exception.HttpException;

import okhttp3.Request;

import unnamed.RequestListener;

/**
 * The config service (route /gsc_config_library/ConfigInterface): the game's SDK config, the CDN config on the
 * hot-deploy host, and the route config that says which steps a route map runs. The last two are kept as the
 * server sent them.
 */
public class ConfigInterface implements IConfigService {
    public String cdnConfig = "";
    public String routeConfig = "";

    @Override
    public void init(Context context) {
    }

    @Override
    public void doGetConfig() {
        doGetConfig(null);
    }

    @Override
    public void doGetConfig(ResultCallback resultCallback) {
        ConfigPresenter.getConfig(resultCallback);
    }

    @Override
    public void doGetCDN() {
        doGetCDN(null, null);
    }

    @Override
    public void doGetCDN(final ResultCallback resultCallbackS, final ResultCallback resultCallbackF) {
        RequestHelper.get(GlobalSettings.getInstance().getCdnConfig(), "/gamesdk/sdkCdnConfig.json", new RequestListener<String>() {
            @Override
            public void onSuccess(Request request, String result) {
                cdnConfig = result;
                if (resultCallbackS != null) {
                    resultCallbackS.onSuccess(result);
                }
            }

            @Override
            public void onError(Request request, HttpException e) {
                if (resultCallbackF != null) {
                    resultCallbackF.onSuccess("");
                }
            }
        });
    }

    /**
     * The route config as last fetched ("" before any answer); initRoute fetches it again.
     */
    @Override
    public String doGetRouteConfig(boolean initRoute) {
        if (initRoute) {
            RequestHelper.get(GlobalSettings.getInstance().getCdnConfig(), "/gamesdk/sdkRouteConfig.json", new RequestListener<String>() {
                @Override
                public void onSuccess(Request request, String result) {
                    routeConfig = result;
                }
            });
        }
        return routeConfig;
    }
}
