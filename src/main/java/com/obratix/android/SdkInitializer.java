/*
 * Holds the old SDK's fixed constants and the shared LoginStatus, and prepares the app context and
 * the config before use.
 */
package com.obratix.android;

import android.app.Activity;

import com.obratix.android.api.SdkConfig;
import com.obratix.android.core.LoginStatus;
import com.obratix.android.dynamic.IConstant;
import com.obratix.android.utils.AppContextUtils;

/**
 * The old SDK's base setup: its name and versions, and the login status checker.
 */
public class SdkInitializer {
    public static final LoginStatus statusChecker = new LoginStatus();
    /**
     * Same object as statusChecker, under a second name.
     */
    public static final LoginStatus instance = statusChecker;
    public static IConstant constant = new IConstant() {
        @Override
        public String getSDK_NAME() {
            return "gamesdk";
        }

        @Override
        public String getSDK_Version() {
            // Read from SdkConfig at each call, so a later change of sdkVersion shows through.
            return SdkConfig.sdkVersion;
        }

        @Override
        public boolean isOwnSDK() {
            return true;
        }

        @Override
        public String getVersion() {
            return "1";
        }
    };

    public static void init(Activity activity) {
        // Context first, then the config singleton is created.
        AppContextUtils.init(activity);
        SdkConfig.getInstance();
    }
}
