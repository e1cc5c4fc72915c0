/*
 * Sample application plugin driven by PluginApplication; it attaches the host's base context to
 * itself and then logs its context and one config value.
 */
package com.evrimex.integrate.plugin;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * 示例插件Application，只打印回调和配置
 */
public class TestPluginApplication extends Application implements PluginAplInterface{

    private static final String tag = "BLGM_SDK";
    private Map<String,String> map;



    @Override
    public void onProxyCreate() {
        super.onCreate();
        Log.i(tag,"TestPluginApplication onCreate");

        Log.i(tag,"TestPluginApplication context="+getApplicationContext().toString());

        // Relies on onProxyAttachBaseContext running first, as PluginApplication arranges;
        // otherwise map is null.
        Log.i(tag,"cofig="+map.get("bugly"));

    }

    @Override
    public void onProxyAttachBaseContext(Context base, Map<String, String> map) {
        super.attachBaseContext(base);
        this.map = map;
    }


}
