package com.base.commonlib.device;

/**
 * The device attributes the attribute config names by code, and the parameter name each code goes
 * under in a request. {@link DeviceUtil#getValueByCode(int)} reads the value of the same codes.
 */
public class AttriMapTable {
    public static final int BRAND = 1;
    public static final int MODEL = 2;
    public static final int OS_VER = 3;
    public static final int UDID = 4;
    public static final int MAC = 5;
    public static final int IP = 6;
    public static final int OAID = 7;
    public static final int ANDROID_ID = 8;

    private static final String[] BUSINESS_NAMES = {null, "brand", "model", "os_ver", "udid", "mac", "ip", "oaid", "android_id"};

    /** The parameter name of {@code code} in {@code scene}; null for a code it does not know. */
    public static String getAttriNameByCode(int code, Scene scene) {
        if (scene != Scene.BUSINESS || code <= 0 || code >= BUSINESS_NAMES.length) {
            return null;
        }
        return BUSINESS_NAMES[code];
    }
}
