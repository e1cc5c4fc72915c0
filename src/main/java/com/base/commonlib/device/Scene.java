package com.base.commonlib.device;

/**
 * The use a device attribute is asked for; it decides the parameter name the attribute goes under.
 */
public enum Scene {
    BUSINESS
}
