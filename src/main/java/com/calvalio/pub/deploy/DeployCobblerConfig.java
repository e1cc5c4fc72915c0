package com.calvalio.pub.deploy;

import android.app.Application;

/**
 * The patch loader's settings under hot deploy: the host application.
 */
public class DeployCobblerConfig {
    public final Application application;

    public DeployCobblerConfig(Application application) {
        this.application = application;
    }
}
