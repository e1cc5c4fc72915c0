/*
 * Sample PluginInterface that logs one line for each callback and ignores all arguments, which
 * shows whether PluginManager dispatch reaches a plugin.
 */
package com.evrimex.integrate.plugin;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

/**
 * 示例插件，只打印各回调
 */
public class TestPlugin implements PluginInterface {
    /**
     * Same tag as PermissionFragment and XMLParser, so a single logcat filter shows all their
     * lines.
     */
    private static final String tag = "BLGM_SDK";



    /**
     * Relies on the implicit public no-arg constructor, since PluginManager creates this class
     * with newInstance.
     */
    @Override
    public void onInit(Activity activity, Map<String, String> config) {
        Log.i(tag, "TestPlugin init");
    }


    @Override
    public void onResume() {
        Log.i(tag, "TestPlugin onResume");
    }

    @Override
    public void onPaySucess(PluginPayParams payParams) {
        Log.i(tag, "TestPlugin onPaySuccess");
    }

    @Override
    public void onPause() {
        Log.i(tag, "TestPlugin onPause");
    }

    @Override
    public void onRegister() {
        Log.i(tag, "TestPlugin onRegister");
    }

    @Override
    public void onCreateOrder(PluginPayParams payParams) {
        Log.i(tag, "TestPlugin onCreateOrder");
    }

    @Override
    public void onRoleCreate(PluginRoleParams roleParams) {
        Log.i(tag, "TestPlugin onRoleCreate");
    }

    @Override
    public void onRoleUpgrade(PluginRoleParams roleParams) {
        Log.i(tag, "TestPlugin onRoleUpgrade");
    }

    @Override
    public void onExitApp() {
        Log.i(tag, "TestPlugin onExitApp");
    }
}
