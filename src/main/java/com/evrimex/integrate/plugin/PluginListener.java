/*
 * Callback pair for reporting the success or failure of a plugin operation.
 */
package com.evrimex.integrate.plugin;

/**
 * 插件回调
 */
public interface PluginListener {
    void onSuccess(Object code);
    void onFailed(Object msg);
}
