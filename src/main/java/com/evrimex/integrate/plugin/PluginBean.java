/*
 * Mutable holder for one plugin entry: a name, an application name, a class name and a map of
 * extra key/value settings, filled through setters and printed by toString for logging.
 */
package com.evrimex.integrate.plugin;

import java.util.Map;

/**
 * blgm_plugin.xml 中的一个插件
 */
public class PluginBean {

    private String name;
    private String applicationName;
    private String className;
    private Map<String, String> maps;

    public void setName(String name) {
        this.name = name;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Map<String, String> getMaps() {
        return maps;
    }

    /**
     * Keeps the map passed in, not a copy, so later changes to that map show through getMaps.
     */
    public void setMaps(Map<String, String> maps) {
        this.maps = maps;
    }

    @Override
    public String toString() {
        // Null fields print as the text null.
        return "PluginBean{name=" + name + ", applicationName=" + applicationName + ", className=" + className
                + ", maps=" + maps + "}";
    }
}
