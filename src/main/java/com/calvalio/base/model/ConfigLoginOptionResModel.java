package com.calvalio.base.model;

/**
 * One login option the config offers: its name, its place (level, lower first), its type and icon.
 */
public class ConfigLoginOptionResModel {
    public String name;
    public String level;
    public String loginType;
    public String icon;

    public ConfigLoginOptionResModel(String name, String level, String loginType) {
        this.name = name;
        this.level = level;
        this.loginType = loginType;
    }
}
