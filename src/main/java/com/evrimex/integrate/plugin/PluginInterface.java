/*
 * Callbacks that each SDK plugin implements; PluginManager creates implementations by class name
 * and relays lifecycle, registration, order, payment and role events to them.
 */
package com.evrimex.integrate.plugin;

import android.app.Activity;

import java.util.Map;

/**
 * SDK的接口
 */
public interface PluginInterface {

    /**
     * config is the map parsed from this plugin's configs section.
     */
    void onInit(Activity activity, Map<String, String> config);


    void onPaySucess(PluginPayParams payParams);

    void onPause();

    void onResume();

    void onRegister();

    void onCreateOrder(PluginPayParams payParams);

    void onRoleCreate(PluginRoleParams roleParams);

    void onRoleUpgrade(PluginRoleParams roleParams);

    void onExitApp();
}
