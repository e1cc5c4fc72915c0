package com.obratix.android.dynamic;

/**
 * Names and versions of the SDK build.
 */
public interface IConstant {
    String getSDK_NAME();

    String getSDK_Version();

    boolean isOwnSDK();

    String getVersion();
}
