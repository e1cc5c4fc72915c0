package com.calvalio.pub.deploy;

import android.app.Application;

/**
 * What hot deploy tells the package-manager proxy about: the host application.
 */
public class DeployCallback {
    public final Application application;

    public DeployCallback(Application application) {
        this.application = application;
    }
}
