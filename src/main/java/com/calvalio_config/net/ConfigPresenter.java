package com.calvalio_config.net;

import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.model.ConfigResModel;
import com.calvalio.base.mvp.BaseHttpPresenter;
import com.http.lib.exception.HttpException;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import unnamed.RequestListener;

/**
 * The game's SDK config (hosts, agreement and game-tip switches, verify pages): a code "0" answer goes to
 * GSCBaseConfig. Init goes on either way, with the config the SDK has when the request fails, so the callback
 * always hears back: the answer, or "" after an error.
 */
public class ConfigPresenter extends BaseHttpPresenter {

    public static void getConfig(final ResultCallback callback) {
        new ConfigPresenter().request(new HashMap<String, Object>(), "/api/client/config", new RequestListener<String>() {
            @Override
            public void onSuccess(Request request, String result) {
                try {
                    ConfigResModel model = new JSON().fromJson(result, ConfigResModel.class);
                    if (model != null && "0".equals(model.code)) {
                        GSCBaseConfig.agreementMode().updateConfig(model);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Request request, HttpException e) {
                if (callback != null) {
                    callback.onSuccess("");
                }
            }
        });
    }

    @Override
    public List<String> getHosts() {
        return GSCBaseConfig.agreementMode().getClientHosts();
    }
}
