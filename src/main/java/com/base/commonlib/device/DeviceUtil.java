/*
 * A process-wide singleton that holds the application context given to init. It reads device
 * values, keeps the privacy-consent flag, and stores the attribute config text in the private
 * "gsc_device" preferences. Until init runs, prefs() is null: consent reads as false, writes are
 * dropped and the config reads as "". getValueByCode turns AttriMapTable codes into values, using
 * the cached MAC and IP.
 */
package com.base.commonlib.device;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.base.commonlib.udid.Udids;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device values the SDK reports, read only through this class, and the privacy-policy consent that
 * decides which of them may leave the device. The attribute config is cached here as well.
 */
public class DeviceUtil {
    private static final String PREFS = "gsc_device";
    private static final String KEY_AGREE = "agree_privacy_policy";
    private static final String KEY_CONFIG = "attri_config";
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance.
     */
    private static volatile DeviceUtil instance;

    private Context context;
    /**
     * Both fields are null until the first read. After that, any CACHE read returns the stored
     * value, even when it is "".
     */
    private String wifiMac;
    private String localIp;

    /** Receives the OAID, or "" where the device offers none. */
    public interface OAidCallBack {
        void onResult(String oaid);
    }

    public static DeviceUtil getInstance() {
        if (instance == null) {
            synchronized (DeviceUtil.class) {
                if (instance == null) {
                    instance = new DeviceUtil();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        context = application.getApplicationContext();
    }

    private SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setAgreePrivacyPolicy() {
        if (prefs() != null) {
            prefs().edit().putBoolean(KEY_AGREE, true).apply();
        }
    }

    public boolean getAgreePrivacyPolicy() {
        // This is false until setAgreePrivacyPolicy has run after init; nothing here sets it back
        // to false.
        return prefs() != null && prefs().getBoolean(KEY_AGREE, false);
    }

    public String getUdid() {
        // The udid is initialized on first request, once a context exists; before init, and
        // whenever it stays null, this returns "".
        if (Udids.udid == null && context != null) {
            Udids.initialize(context);
        }
        return Udids.udid == null ? "" : Udids.udid;
    }

    public String getBrand(ValueType type) {
        // The type is not used, because build values do not change while the process runs.
        return Build.BRAND;
    }

    public String getModel(ValueType type) {
        return Build.MODEL;
    }

    public String getOsVer(ValueType type) {
        return Build.VERSION.RELEASE;
    }

    /** The Wi-Fi MAC address; Android hides it from apps since 6.0, so a hidden one reads as "". */
    public String getWifiMac(ValueType type) {
        // Any type other than CACHE reads the interface again and replaces the cached value.
        if (wifiMac != null && type == ValueType.CACHE) {
            return wifiMac;
        }
        // When there is no wlan0, no hardware address or an exception, the result is "", and that
        // "" is cached too.
        String mac = "";
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address != null) {
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    // Each byte becomes two lowercase hex digits, with colons between them; a
                    // negative byte is formatted unsigned, so {0x0a, -1} gives "0a:ff".
                    builder.append(builder.length() == 0 ? "" : ":").append(String.format("%02x", b));
                }
                mac = builder.toString();
            }
        } catch (Exception ignored) {
        }
        wifiMac = mac;
        return mac;
    }

    /** The first IPv4 address of this device that is not a loopback one, or "". */
    public String getLocalIpAddress(ValueType type) {
        if (localIp != null && type == ValueType.CACHE) {
            return localIp;
        }
        String ip = "";
        try {
            // Interfaces are checked in the order the system lists them, and the first
            // non-loopback IPv4 address wins; IPv6 addresses are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        ip = address.getHostAddress();
                        break;
                    }
                }
                // Once one interface has given an address, the remaining interfaces are not
                // searched.
                if (!ip.isEmpty()) {
                    break;
                }
            }
        } catch (Exception ignored) {
        }
        localIp = ip;
        return ip;
    }

    /** The OAID comes from the phone maker's identifier service, which this build has none of: "". */
    public void getOaid(OAidCallBack callBack) {
        if (callBack != null) {
            callBack.onResult("");
        }
    }

    @SuppressLint("HardwareIds")
    public String getValueByCode(int code) {
        switch (code) {
            case AttriMapTable.BRAND:
                return getBrand(ValueType.CACHE);
            case AttriMapTable.MODEL:
                return getModel(ValueType.CACHE);
            case AttriMapTable.OS_VER:
                return getOsVer(ValueType.CACHE);
            case AttriMapTable.UDID:
                return getUdid();
            case AttriMapTable.MAC:
                return getWifiMac(ValueType.CACHE);
            case AttriMapTable.IP:
                return getLocalIpAddress(ValueType.CACHE);
            case AttriMapTable.ANDROID_ID:
                // ANDROID_ID is read again on each call and is not cached. The OAID code falls to
                // the default and gives "", because the OAID is only handed out through the
                // callback.
                return context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            default:
                return "";
        }
    }

    /**
     * The config text is stored as given, and each save replaces the one before.
     */
    public void saveConfigInfo(String config) {
        if (prefs() != null) {
            prefs().edit().putString(KEY_CONFIG, config).apply();
        }
    }

    public String getConfigInfo() {
        // This gives "" when nothing has been saved yet or before init.
        return prefs() == null ? "" : prefs().getString(KEY_CONFIG, "");
    }
}
