/*
 * Reversibly scrambles a string into a longer ASCII text, and back, without a key. Each UTF-8 byte
 * is XORed with 0xf, split into two 4-bit halves, and written as three characters. The two halves
 * are shifted by a random offset from 0 to 9, and the third character stores that offset. decrypt
 * undoes these steps, so decrypt(encrypt(s)) returns s, but the same input gives different text on
 * each call.
 */
package com.evrimex.integrate.util;

import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * 对称加密[非标准加密]
 *
 */

public class Encrypt {

    /**
     *  加密
     */
    public static String encrypt(String str) {
        String code = "";
        Random r = new Random();
        try {
            byte[] bstr = str.getBytes("UTF-8");
            byte[] rstr= new byte[bstr.length * 3];

            int newindex = 0;
            for (int i = 0; i < bstr.length; i++) {
                // Example: 'a' (97) XOR 0xf gives 110, so low is 14 and high is 6. With addnum 3
                // the output bytes are 82, 75, 71, that is "RKG". Non-ASCII bytes are negative, so
                // low and high come out negative, yet every output byte still lies between 50 and
                // 89. That keeps the UTF-8 String at exactly three bytes per input byte.
                bstr[i] = (byte)(bstr[i] ^ 0xf);
                byte low = (byte)(bstr[i] % 16);
                byte hight = (byte)(bstr[i] / 16);
                int addnum = r.nextInt(10);
                byte low_e = (byte)(low + (byte)'A' + addnum);
                byte hight_e = (byte)(hight + (byte)'A' + addnum + 1);
                byte addnum_e = (byte)(addnum * 2 + (byte)'A');
                rstr[newindex] = low_e;
                rstr[newindex + 1] = hight_e;
                rstr[newindex + 2] = addnum_e;
                newindex = newindex + 3;
            }
            code = new String(rstr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     *  解密
     */
    public static String decrypt(String dstr) {
        String rstr = "";
        try {
            byte[] bstr = dstr.getBytes("UTF-8");
            // Input is consumed in whole groups of three bytes, and trailing extra bytes are
            // ignored. Dividing by 2 recovers addnum because encrypt stored it doubled.
            // hight*16+low rebuilds the byte because Java's / and % both truncate toward zero,
            // which holds for negative values too.
            byte[] tbstr = new byte[bstr.length / 3];

            int nounindex = 0;

            for (int i = 0; i < tbstr.length; i++) {
                byte low_e = bstr[nounindex++];
                byte hight_e = bstr[nounindex++];
                byte addnum_e = bstr[nounindex++];
                byte addnum = (byte)((addnum_e - (byte)'A') / 2);
                byte low = (byte)(low_e - (byte)'A' - addnum);
                byte hight = (byte)(hight_e - (byte)'A' - 1 - addnum);
                tbstr[i] = (byte)(hight * 16 + low);
                tbstr[i] = (byte)(tbstr[i] ^ 0xf);
            }
            rstr = new String(tbstr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return rstr;
    }

}
