/*
 * Host Application that reads the plugin config, creates each plugin's applicationName class by
 * reflection, and forwards its own attachBaseContext and onCreate calls to those instances.
 * Android calls attachBaseContext first, so listerns is built before onCreate walks it.
 */
package com.evrimex.integrate.plugin;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 父Application
 */
public class PluginApplication extends Application {
    private List<PluginBean> mPlugins;
    private List<PluginAplInterface> listerns;


    @Override
    public void onCreate() {
        super.onCreate();
        for (PluginAplInterface pai : listerns){
            if (pai == null)continue;
            pai.onProxyCreate();
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mPlugins = XMLParser.getPluginConfig(this);
        listerns = new ArrayList<>();
        for (int i=0;i<mPlugins.size();i++){
            PluginBean plugin = mPlugins.get(i);
            try {
                // A class that is missing, lacks a no-arg constructor or is not a
                // PluginAplInterface is logged and skipped, and the remaining plugins still load.
                Class cls = Class.forName(plugin.getApplicationName());
                PluginAplInterface pai = (PluginAplInterface) cls.newInstance();
                listerns.add(pai);
                pai.onProxyAttachBaseContext(base,plugin.getMaps());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
