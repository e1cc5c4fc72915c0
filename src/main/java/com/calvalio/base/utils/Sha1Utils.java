/*
 * Computes a SHA-1 digest of a string or byte array and renders it as lowercase hexadecimal, 40
 * characters for the 20-byte digest. sha1(String) feeds sha1(byte[]), which feeds toHex.
 */
package com.calvalio.base.utils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class Sha1Utils {
	// Hot-patch redirect, set by the patch framework.
	public static ChangeQuickRedirect changeQuickRedirect;

    public static String sha1(String text) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text}, null, changeQuickRedirect, true, 4046, new Class[]{String.class}, String.class);
		if (proxy.isSupported) {
			return (String) proxy.result;
		}
        // Uses the platform default charset, so non-ASCII text can hash differently on a device
        // whose default charset differs.
        return sha1(text.getBytes(Charset.defaultCharset()));
    }

    public static String sha1(byte[] data) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 4047, new Class[]{byte[].class}, String.class);
		if (proxy.isSupported) {
			return (String) proxy.result;
		}
        // toHex dereferences its array, so this null check must come before it.
        if (data == null) {
            return null;
        }
        MessageDigest instance;
        try {
            instance = MessageDigest.getInstance("SHA-1");
        } catch (Throwable ignored) {
            return null;
        }
        instance.update(data);
        return toHex(instance.digest());
    }

    public static String toHex(byte[] data) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 4048, new Class[]{byte[].class}, String.class);
		if (proxy.isSupported) {
			return (String) proxy.result;
		}
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // b & 255 maps the signed byte to 0..255, so -6 becomes 250 and prints "fa". Values
            // below 16 get a leading '0' so each byte takes two characters, e.g. 10 prints "0a".
            if ((b & 255) < 16) {
                sb.append('0');
            }
            sb.append(Integer.toString(b & 255, 16));
        }
        return sb.toString();
    }
}
