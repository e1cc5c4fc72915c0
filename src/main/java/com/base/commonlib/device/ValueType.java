package com.base.commonlib.device;

/**
 * How a device value is read: {@link #CACHE} reuses the value read before, {@link #RT} reads it anew.
 */
public enum ValueType {
    CACHE,
    RT
}
