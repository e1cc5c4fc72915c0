/*
 * Builds a device hardware identifier from up to three sources, a Wi-Fi MAC, an MMC id and a USB
 * id, and scrambles the joined text with a running XOR followed by Base64. Each source is read
 * through a synchronized getter and kept in a static field, so later calls reuse it. A null result
 * is not really cached, because the getter fetches again while the field is null. getHwId drives
 * the flow and filters the MAC through isValidMac before joining. Every method first asks
 * PatchProxy and, when the returned result is supported, returns that instead of running its own
 * body.
 */
package com.base.commonlib.buvid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.ValueType;
import com.base.commonlib.udid.MmcId;
import com.base.commonlib.udid.UsbId;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 硬件标识获取工具。
 */
public class HwIdHelper {
    public final static String FAKE_MAC = "";
    public static ChangeQuickRedirect changeQuickRedirect;
    public final static String[] KNOWN_FAKE_WIFI_MAC = {
            "",
            ""
    };
    public final static String[] KNOWN_FAKE_ANDROID_ID = {};

    /**
     * Shared by both MAC getters: getWifiMacAddr fills it only while it is null, whereas
     * getWifiMacAddrBuvid overwrites it on each successful call.
     */
    public static String sWifiMac;
    public static String sMmcId;
    /**
     * Like sMmcId, null here means the next getter call queries the source again.
     */
    public static String sUsbId;

    public static synchronized String getWifiMacAddr(Context paramContext) {
        // A supported patch result is cast to the return type and returned, skipping the lookup
        // below; the same pattern opens every method in these classes.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paramContext}, null, changeQuickRedirect, true, 762,
                new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String str;
        try {
            if (sWifiMac != null) {
                str = sWifiMac;
            } else {
                str = DeviceUtil.getInstance().getWifiMac(ValueType.CACHE);
                sWifiMac = str;
            }
        } catch (Exception localException) {
            // On failure the cache is returned as it stands, which is null if no earlier fetch
            // succeeded.
            str = sWifiMac;
        }
        return str;
    }

    public static synchronized String getWifiMacAddrBuvid(Context paramContext) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paramContext}, null, changeQuickRedirect, true, 759,
                new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            // Always re-queries, unlike getWifiMacAddr; if the query throws, the previously cached
            // value, possibly null, is returned unchanged.
            sWifiMac = DeviceUtil.getInstance().getWifiMac(ValueType.CACHE);
        } catch (Exception localException) {
        }
        return sWifiMac;
    }

    public static synchronized String getMmcId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 763, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String mId;
        if (sMmcId != null) {
            mId = sMmcId;
        } else {
            // Stored even when null, which leaves the cache empty so the next call queries again.
            sMmcId = MmcId.getMyMmmcId();
            mId = sMmcId;
        }
        return mId;
    }

    public static synchronized String getUsbId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 764, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String uid;
        if (sUsbId != null) {
            uid = sUsbId;
        } else {
            sUsbId = UsbId.getMyUsbId();
            uid = sUsbId;
        }
        return uid;
    }

    // wifimac + 空串 + emmcid + usbid 拼接后做异或链编码，再 Base64
    public static String getHwId(Context paramContext) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paramContext}, null, changeQuickRedirect, true, 766,
                new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Fields go in a fixed order with '|' after the MAC, after the empty slot and after the
        // MMC id, so a missing source leaves its slot empty instead of shifting later fields; e.g.
        // no MAC and no USB id gives "||emmc|".
        StringBuffer localStringBuffer = new StringBuffer();

        String wifiMac = getWifiMacAddr(paramContext);
        if (wifiMac != null) {
            wifiMac = wifiMac.replaceAll(FAKE_MAC, "");
            // Lower-casing makes the same address give the same id whatever case the source
            // reports; the MAC is then kept only if isValidMac accepts it.
            wifiMac = wifiMac.toLowerCase();
            if (isValidMac(wifiMac)) {
                localStringBuffer.append(wifiMac);
            }
        }
        localStringBuffer.append('|');
        localStringBuffer.append('|'); // 补上空串
        String emmc = getMmcId();
        if (emmc != null) {
            emmc = emmc.toLowerCase();
            localStringBuffer.append(emmc);
        }
        localStringBuffer.append('|');
        String usb = getUsbId();
        if (usb != null) {
            usb = usb.toLowerCase();
            localStringBuffer.append(usb);
        }

        // Three separators are always appended, so a length under 4 means exactly "|||", no source
        // contributed, and that text is returned without encoding.
        if (localStringBuffer.length() < 4) {
            return localStringBuffer.toString();
        }

        byte[] bytes = localStringBuffer.toString().getBytes(Charset.defaultCharset());

        // Java binds & before ^, so the first byte is XORed with the low eight bits of the byte
        // count.
        bytes[0] = (byte) (bytes.length & 0xFF ^ bytes[0]);
        // Each byte is XORed with the already changed previous byte, so the input is recovered as
        // out[i] ^ out[i-1]; for "|||x" (0x7C 0x7C 0x7C 0x78, length 4) the bytes become 0x78,
        // 0x04, 0x78, 0x00.
        for (int i = 1; i < bytes.length; i++) {
            bytes[i] = (byte) ((bytes[i - 1] ^ bytes[i]) & 0xFF);
        }
        try {
            // Base64.DEFAULT wraps long output and ends it with a newline, so the returned id
            // carries that line break.
            return new String(Base64.encode(bytes, Base64.DEFAULT), Charset.defaultCharset());
        } catch (Exception e) {
        }

        // Reached only if encoding throws; the plain joined text, not the XOR bytes, is returned.
        return localStringBuffer.toString();
    }

    public static boolean isValidMac(String mac) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mac}, null, changeQuickRedirect, true, 765,
                new Class[]{String.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Only a 12-character string passes, so a MAC written with separators, 17 characters long,
        // is rejected.
        if (mac == null || mac.length() != 12) {
            return false;
        }
        // A string of one repeated character is rejected, e.g. "000000000000" is false while
        // "000000000001" turns true at the last index; hex digits are not checked.
        char c = mac.charAt(0);
        for (int i = 1; i < mac.length(); i++) {
            if (c != mac.charAt(i)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidWifiMac(String mac) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mac}, null, changeQuickRedirect, true, 760,
                new Class[]{String.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A mac matching any entry, ignoring case, is rejected; a null mac matches none, since
        // equalsIgnoreCase(null) is false, and so counts as valid.
        for (String str : HwIdHelper.KNOWN_FAKE_WIFI_MAC) {
            if (str.equalsIgnoreCase(mac)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidAndroidId(String id) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{id}, null, changeQuickRedirect, true, 761,
                new Class[]{String.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Same rule as isValidWifiMac, applied to the Android id list.
        for (String str : KNOWN_FAKE_ANDROID_ID) {
            if (str.equalsIgnoreCase(id)) {
                return false;
            }
        }
        return true;
    }

    public static String getSupportWifiMacAdd() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 767, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            // If the platform yields no interface enumeration, Collections.list throws and the
            // catch returns the empty string.
            ArrayList<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                // Interfaces whose name does not match are skipped, as are those with no hardware
                // address; the first one that yields non-empty text is returned.
                if (!networkInterface.getName().equalsIgnoreCase("")) {
                    continue;
                }
                byte[] addr = networkInterface.getHardwareAddress();
                if (addr == null || addr.length == 0)
                    continue;
                StringBuilder buf = new StringBuilder();
                for (byte b : addr) {
                    buf.append(String.format("", b));
                }
                // The final character of the joined text is removed before it is returned.
                if (buf.length() > 0)
                    buf.deleteCharAt(buf.length() - 1);
                String mac = buf.toString();
                if (!TextUtils.isEmpty(mac)) {
                    return mac;
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
