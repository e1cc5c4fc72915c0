package com.calvalio.pub.deploy;

import android.app.Application;

import com.base.bgcplugin.exception.InitializationException;

/**
 * Hot deploy: the host's application it installs packages into, and the CDN host they come from.
 */
public class DeployManager {
    private static final DeployManager INSTANCE = new DeployManager();
    public Application application;
    public String cdn;

    public static DeployManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) throws InitializationException {
        this.application = application;
    }

    public void applyCdn(String cdn) {
        this.cdn = cdn;
    }
}
