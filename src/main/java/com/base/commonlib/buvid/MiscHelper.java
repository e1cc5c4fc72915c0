/*
 * Static helpers that read a file's first line, read Android system properties through reflection,
 * test the running process name and pick the largest or smallest Integer from mixed arguments.
 * Failures turn into an empty string or false rather than being thrown, which lets isCyanogenMod
 * and isMIUI call length() on the getprop result without a null check.
 */
package com.base.commonlib.buvid;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class MiscHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns the trimmed first line, or "" for an empty, missing or unreadable file; file must be
     * non-null, because the NullPointerException from getAbsolutePath is not among the caught
     * types.
     */
    public static String fileGetLine(File file) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 774,
                new Class[]{File.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        FileInputStream fs = null;
        BufferedReader br = null;
        try {
            fs = new FileInputStream(file.getAbsolutePath());
            br = new BufferedReader(new InputStreamReader(fs, Charset.defaultCharset()));
            String line = br.readLine();
            if (line == null) {
                return "";
            }

            return line.trim();

        } catch (FileNotFoundException e) {
            return "";
        } catch (IOException e) {
            return "";

        } finally {
            // Closing the reader also closes fs, so the later close of fs repeats it; it still
            // releases the stream when the reader was never built.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // Ignore.
                }
            }
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    // Ignore.
                }
            }
        }
    }

    public static String getprop(String property) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{property}, null, changeQuickRedirect, true, 768,
                new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; get is
            // static, so the receiver passed to invoke is ignored. Any failure along the way, a
            // missing class or method included, yields "".
            Class ClassType = Class.forName("android.os.SystemProperties");
            java.lang.reflect.Method getMethod = ClassType.getMethod("get",
                    new Class[]{String.class});
            String value = (String) getMethod.invoke(ClassType, new Object[]{property});

            // Mapped to "" so every caller can read length() directly.
            if (value == null) {
                return "";
            }

            return value.trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isCyanogenMod() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 770, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        String len = getprop("ro.cm.version");
        // True whenever the property holds any non-blank text, since getprop trims it.
        return len.length() > 0;
    }

    public static boolean isMIUI() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 771, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Same non-empty test as isCyanogenMod, on another property.
        return getprop("").length() > 0;
    }

    public static boolean isMeService() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 769, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The cmdline of the current process is read one byte at a time and each byte cast to
        // char, so non-ASCII names are not decoded and a trailing NUL is kept.
        int pid = android.os.Process.myPid();
        StringBuffer name = new StringBuffer();
        FileInputStream file = null;
        try {
            file = new FileInputStream("/proc/" + pid + "/cmdline");
            int r = 0;
            while (((r = file.read()) >= 0)) {
                name.append((char) r);
            }
        } catch (Exception err) {
            // 读取失败时按已读到的内容判断
        } finally {
            if (file != null)
                try {
                    file.close();
                } catch (Exception err) {
                }
        }

        // Android names secondary processes "package:suffix", so a colon anywhere in the name
        // makes this true; an unreadable file leaves name empty and gives false.
        if (name.indexOf(":", 0) != -1) {
            return true;
        } else {
            return false;
        }
    }

    public static int max(Object... ints) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ints}, null, changeQuickRedirect, true, 772,
                new Class[]{Object[].class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Only Integer arguments count; Long, Double, null and others are skipped, e.g. max(3,
        // "x", 7L, 5) is 5, and with no Integer at all Integer.MIN_VALUE is returned.
        int maxInt = Integer.MIN_VALUE;
        for (int i = 0; i < ints.length; i++) {
            if (ints[i] instanceof Integer && (Integer) ints[i] > maxInt) {
                maxInt = (Integer) ints[i];
            }
        }
        return maxInt;
    }

    public static int min(Object... ints) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ints}, null, changeQuickRedirect, true, 773,
                new Class[]{Object[].class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Mirror of max: min(4, 2.0, -1) is -1, with no Integer Integer.MAX_VALUE comes back, and
        // a null array throws.
        int minInt = Integer.MAX_VALUE;
        for (int i = 0; i < ints.length; i++) {
            if (ints[i] instanceof Integer && (Integer) ints[i] < minInt) {
                minInt = (Integer) ints[i];
            }
        }
        return minInt;
    }
}
