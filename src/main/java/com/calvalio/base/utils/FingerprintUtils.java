package com.calvalio.base.utils;

import android.text.TextUtils;

/**
 * The device fingerprint a request carries, or the given fallback where there is none.
 */
public class FingerprintUtils {

    public static String withFingerprint(String fingerprint, String fallback) {
        return TextUtils.isEmpty(fingerprint) ? fallback : fingerprint;
    }
}
