package com.calvalio.pub.deploy;

import android.app.Application;

import com.base.bgcplugin.framework.InstalledPluginManager;

/**
 * What hot deploy tells the package-manager proxy about: the host application, and the plugin manager that the
 * installed packages load into.
 */
public class DeployCallback {
    public final Application application;

    public DeployCallback(Application application) {
        this.application = application;
    }

    public InstalledPluginManager getPluginManager() {
        return DeployManager.getInstance().pluginManager;
    }
}
