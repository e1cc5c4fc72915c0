/*
 * Hooks that an application-level plugin receives, mirroring attachBaseContext and onCreate of the
 * host Application.
 */
package com.evrimex.integrate.plugin;

import android.content.Context;

import java.util.Map;

/**
 * 接口
 */
public interface PluginAplInterface {

    void onProxyAttachBaseContext(Context base,Map<String,String> map);





    void onProxyCreate();
}
