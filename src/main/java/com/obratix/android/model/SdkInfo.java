package com.obratix.android.model;

/**
 * The values of SdkConfig under the name its callers use.
 */
public class SdkInfo extends SdkConfig {
}
