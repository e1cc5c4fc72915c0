/*
 * Two interval lengths in milliseconds: 60000 (one minute) and 10000 (ten seconds).
 */
package com.android.data.sdk.constant;

public class ConstantTime {
    public static final long DEFAULT_TIME_INTERVAL = 60 * 1000L;
    public static final long MINIMUM_TIME_INTERVAL = 10 * 1000L;
}
