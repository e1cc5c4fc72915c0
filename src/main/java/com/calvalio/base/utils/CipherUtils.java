/*
 * Produces a lowercase hex HMAC-MD5 of a string under a key, and reverses strings character by
 * character; both return an empty string on null or failing input.
 */
package com.calvalio.base.utils;

import java.nio.charset.Charset;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密字符串
 */
public class CipherUtils {

    /**
     * 加密字符串
     *
     * @param key   密匙
     * @param value 加密的string
     */
    public static String hmacMd5(String key, String value) {
        // The key bytes come from the platform default charset and the value bytes from UTF-8; a
        // null key or value, or any other error, is caught and yields an empty string.
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(Charset.defaultCharset()), "HmacMD5");
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);
            byte[] digest = mac.doFinal(value.getBytes("UTF-8"));
            return Md5Utils.toHex(digest).toLowerCase(Locale.getDefault());
        } catch (Throwable th) {
            return "";
        }
    }


    /**
     * 将字符串反转
     *
     * @param value 原字符串
     */
    public static String reverse(String value) {
        String reverseString = "";
        if (value == null || value.length() < 1) {
            return reverseString;
        }
        // Reverses by UTF-16 char, so "abc" becomes "cba"; null or empty input has already
        // returned an empty string above.
        char[] ch = value.toCharArray();
        StringBuilder replaceSb = new StringBuilder();
        for (int i = ch.length - 1; i >= 0; i--) {
            replaceSb.append(ch[i]);
        }
        reverseString = replaceSb.toString();
        return reverseString;
    }
}
