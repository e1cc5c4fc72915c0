package com.calvalio.cobbler;

import com.calvalio.pub.deploy.DeployCobblerConfig;

/**
 * The patch loader.
 */
public class Cobbler {
    private static final Cobbler INSTANCE = new Cobbler();
    public DeployCobblerConfig config;

    public static Cobbler getInstance() {
        return INSTANCE;
    }

    public void init(DeployCobblerConfig config) {
        this.config = config;
    }
}
