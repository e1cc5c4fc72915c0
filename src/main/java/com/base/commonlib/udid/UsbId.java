package com.base.commonlib.udid;

/**
 * The USB serial number the kernel shows, or null where it shows none.
 */
public class UsbId {
    public static String getMyUsbId() {
        return SysFile.readFirstLine("/sys/class/android_usb/android0/iSerial");
    }
}
