/*
 * Two string helpers: an MD5 digest of the UTF-8 bytes written as lowercase hex, and a
 * character-by-character XOR with 't'. encryptMD5 only delegates to md5.
 */
package com.evrimex.integrate.util;

import java.security.MessageDigest;

/**
 * 密文工具类
 */
public class CryptogramUtil {

    /**
     * MD5加密
     * @param s 需要加密的内容
     * @return s的MD5值
     */
    public static String md5(String s) {
        // Both the input and the digest are written to the log.
        LogUtil.i("md5: " + s);
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes("UTF8"));
            byte[] digestBytes = digest.digest();
            for (int i = 0; i < digestBytes.length; i++) {
                // Each byte is masked to 0..255 and padded to two hex digits, e.g. 0x0a gives "0a"
                // and 0xff gives "ff". A full digest is 32 characters; if an exception occurs,
                // whatever was built so far, possibly an empty string, is returned.
                if ((digestBytes[i] & 0xff) < 0x10)
                    sb.append("0");
                sb.append(Long.toString(digestBytes[i] & 0xff, 16));
            }
        } catch (Exception e) {

        }
        LogUtil.i("md5 result: " + sb.toString());
        return sb.toString();
    }

    /**
     * 加密
     * @param s 需要加密的内容
     * @return s的MD5值
     */
    public static String encryptMD5(String s){
        return md5(s);
    }

    /**
     * 为字符串添加扰码
     * @param str 需要混淆的字符串
     * @return 混淆后的字符串
     */
    public  static  String convertMD5(String str) {
        char[] a = str.toCharArray();
        // 将字符串中的每一个字符与't'异或
        for (int i = 0; i < a.length; i++) {
            // XOR undoes itself, so calling convertMD5 on its own output gives back the original
            // string. A 't' in the input becomes character 0.
            a[i] = (char) (a[i] ^ 't');
        }
        String s = new String(a);
        return s;
    }

}
