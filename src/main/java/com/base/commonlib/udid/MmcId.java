package com.base.commonlib.udid;

/**
 * The eMMC card id the kernel shows, or null where it shows none.
 */
public class MmcId {
    public static String getMyMmmcId() {
        return SysFile.readFirstLine("/sys/block/mmcblk0/device/cid");
    }
}
