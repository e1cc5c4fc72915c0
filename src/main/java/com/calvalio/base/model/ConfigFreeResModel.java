package com.calvalio.base.model;

/**
 * The free-traffic config answer: its data holds the app-api host lists to use.
 */
public class ConfigFreeResModel extends BaseResModel {
    public ConfigFreeResModel data;
    public String free_flow_android_https;
    public String free_flow_http_list;
    public String free_flow_https_list;
}
