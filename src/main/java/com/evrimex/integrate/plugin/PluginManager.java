/*
 * Builds one PluginInterface instance per configured plugin and passes each host event on to all
 * of them. The constructor parses the assets config and creates each className by reflection,
 * keeping a map from config entry to instance. Each public method walks that map and calls the
 * matching plugin method, passing its arguments unchanged. Dispatch follows HashMap iteration
 * order rather than the order in the XML. An exception thrown by one plugin ends the loop, so
 * later plugins miss that event.
 */
package com.evrimex.integrate.plugin;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 插件管理
 */
public class PluginManager {
    private List<PluginBean> mPlugins;
    private List<PluginInterface> mListeners;
    /**
     * Holds only plugins whose class loaded and cast, so a plugin that failed to load receives no
     * events.
     */
    private Map<PluginBean, PluginInterface> map;

    /**
     * The activity is used here only as a Context for reading assets; init must still be called to
     * give each plugin its activity and config.
     */
    public PluginManager(Activity mActivity) {
        mPlugins = XMLParser.getPluginConfig(mActivity);
        initInterface();

    }

    /**
     * Each plugin gets the config map parsed from its own plugin element.
     */
    public void init(Activity mActivity) {
        if (mPlugins == null)return;
        Iterator<PluginBean> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            PluginBean pb = iterator.next();
            PluginInterface pi = map.get(pb);
            pi.onInit(mActivity,pb.getMaps());
        }
    }


    public void onResume() {
        if (mPlugins == null)return;
        Iterator<PluginBean> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            PluginBean pb = iterator.next();
            PluginInterface pi = map.get(pb);
            pi.onResume();
        }
    }


    /**
     * Relays to onPaySucess, the spelling that PluginInterface declares.
     */
    public void onPaySuccess(PluginPayParams params) {
        if (mPlugins == null)return;
        Iterator<PluginBean> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            PluginBean pb = iterator.next();
            PluginInterface pi = map.get(pb);
            pi.onPaySucess(params);
        }
    }

    public void onPause() {
        if (mPlugins == null)return;
        Iterator<PluginBean> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            PluginBean pb = iterator.next();
            PluginInterface pi = map.get(pb);
            pi.onPause();
        }
    }

    public void onRegister() {
        if (mPlugins == null)return;
        Iterator<PluginBean> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            PluginBean pb = iterator.next();
            PluginInterface pi = map.get(pb);
            pi.onRegister();
        }
    }

    public void onCreateOrder(PluginPayParams payParams) {
        if (mPlugins == null)return;
        Iterator<PluginBean> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            PluginBean pb = iterator.next();
            PluginInterface pi = map.get(pb);
            pi.onCreateOrder(payParams);
        }
    }

    public void onRoleCreate(PluginRoleParams roleParams) {
        if (mPlugins == null)return;
        Iterator<PluginBean> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            PluginBean pb = iterator.next();
            PluginInterface pi = map.get(pb);
            pi.onRoleCreate(roleParams);
        }
    }

    public void onRoleUpgrade(PluginRoleParams roleParams) {
        if (mPlugins == null)return;
        Iterator<PluginBean> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            PluginBean pb = iterator.next();
            PluginInterface pi = map.get(pb);
            pi.onRoleUpgrade(roleParams);
        }
    }

    public void onExitApp() {
        if (mPlugins == null)return;
        Iterator<PluginBean> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            PluginBean pb = iterator.next();
            PluginInterface pi = map.get(pb);
            pi.onExitApp();
        }
    }




    /**
     * Runs once, from the constructor. A class that is missing, lacks a public no-arg constructor
     * or does not implement PluginInterface is logged and left out of both collections.
     */
    private void initInterface() {
        mListeners = new ArrayList<>();
        map = new HashMap<>();
        for (int i = 0; i < mPlugins.size(); i++) {
            PluginBean plugin = mPlugins.get(i);
            try {
                Class cls = Class.forName(plugin.getClassName());
                PluginInterface pi = (PluginInterface) cls.newInstance();
                mListeners.add(pi);
                map.put(plugin,pi);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
