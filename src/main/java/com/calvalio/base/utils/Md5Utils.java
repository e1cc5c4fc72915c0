/*
 * Computes MD5 digests of strings, optionally with a salt appended, and renders bytes as lowercase
 * hexadecimal; a failed digest gives an empty string.
 */
package com.calvalio.base.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class Md5Utils {
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Each byte becomes two chars, high nibble first: byte 0xAB (-85) masks to 0xA0,
            // shifts to 10 and gives 'a', then 0x0B gives 'b'; the masks keep negative bytes
            // within indexes 0 to 15.
            sb.append(HEX_DIGITS[(bytes[i] & 0xF0) >>> 4]);
            sb.append(HEX_DIGITS[bytes[i] & 0x0F]);
        }
        return sb.toString();
    }

    public static String md5(String value) {
        try {
            String algorithm = "MD5";
            byte[] bytes = value.getBytes(Charset.defaultCharset());
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(bytes);
            return Md5Utils.toHex(digest.digest());
        } catch (Throwable th) {
            return "";
        }
    }

    public static String md5WithSalt(String value, String salt) {
        try {
            // The salt is appended after the value; a null salt or value is concatenated as the
            // text "null" rather than failing.
            String message = value + salt;
            String algorithm = "MD5";
            byte[] bytes = message.getBytes(Charset.defaultCharset());
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(bytes);
            return Md5Utils.toHex(digest.digest());
        } catch (Throwable th) {
            return "";
        }
    }
}
