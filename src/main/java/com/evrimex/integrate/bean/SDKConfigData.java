/*
 * Wraps a Properties object and reads from it only by key.
 */
package com.evrimex.integrate.bean;

import java.util.Properties;

/**
 * developer_config.properties 中的配置
 */
public class SDKConfigData {

    private final Properties properties;

    public SDKConfigData(Properties properties) {
        this.properties = properties;
    }

    /**
     * @return 配置值，没有配置时为 null
     */
    public String getValue(String key) {
        // Callers in this code read logKey, advChannel and logSecret through this.
        return properties.getProperty(key);
    }

    @Override
    public String toString() {
        return properties.toString();
    }
}
