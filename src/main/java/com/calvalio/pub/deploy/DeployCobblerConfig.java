package com.calvalio.pub.deploy;

import android.app.Application;

import com.calvalio.base.GlobalSettings;

import org.json.JSONObject;

/**
 * The patch loader's settings under hot deploy: the host application, and the patch the CDN config names.
 */
public class DeployCobblerConfig {
    public final Application application;

    public DeployCobblerConfig(Application application) {
        this.application = application;
    }

    /**
     * The patch's file ("url") and the redirect class of each class it patches ("classes"); null when the CDN
     * config names none or can't be had.
     */
    public JSONObject getPatch() {
        JSONObject config = DeployManager.fetchCdnConfig(GlobalSettings.getInstance().getCdnConfig());
        return config == null ? null : config.optJSONObject("patch");
    }
}
