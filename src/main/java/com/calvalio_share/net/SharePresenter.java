/*
 * getShareConfig sends an empty-parameter request through BaseHttpPresenter to the hosts getHosts
 * returns. A reply that parses becomes the in-memory ShareCDNConfig, and its raw text is saved in
 * preferences for getCDNConfig to restore on a later run. Both methods need
 * SharedPreferencesProvider.init to have run; until it has, nothing is saved or restored.
 */
package com.calvalio_share.net;

import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.mvp.BaseHttpPresenter;
import com.calvalio_share.util.SharedPreferencesProvider;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import unnamed.RequestListener;

/**
 * Fetches the game's share config (/api/client/share) and keeps it, in ShareCDNConfig and across runs;
 * getCDNConfig puts the kept one in place until a fresh one arrives.
 */
public class SharePresenter extends BaseHttpPresenter {
    private static final String KEY = "share_config";

    public static void getShareConfig() {
        new SharePresenter().request(new HashMap<String, Object>(), "/api/client/share", new RequestListener<String>() {
            @Override
            public void onSuccess(Request request, String result) {
                ShareResModel model = parse(result);
                // A null model, from a bad or null reply, leaves both the held and the saved
                // config as they were.
                if (model != null) {
                    ShareCDNConfig.shareConfig().setShareConfig(model);
                    if (SharedPreferencesProvider.get() != null) {
                        // The raw reply is saved rather than the model, so a restore parses the
                        // same JSON again.
                        SharedPreferencesProvider.get().edit().putString(KEY, result).apply();
                    }
                }
            }
        });
    }

    public static void getCDNConfig(boolean isDebug) {
        // Only fills an empty slot, so a config already received in this run is never replaced by
        // the older saved one.
        if (ShareCDNConfig.shareConfig().getShareConfig() == null && SharedPreferencesProvider.get() != null) {
            ShareCDNConfig.shareConfig().setShareConfig(parse(SharedPreferencesProvider.get().getString(KEY, null)));
        }
    }

    static ShareResModel parse(String json) {
        try {
            // With nothing saved, json is null and null comes back without parsing; malformed JSON
            // also ends as null through the catch.
            return json == null ? null : new JSON().fromJson(json, ShareResModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public List<String> getHosts() {
        return GSCBaseConfig.agreementMode().getClientHosts();
    }
}
