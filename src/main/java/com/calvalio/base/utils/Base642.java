/*
 * Converts between byte arrays and standard Base64 text using the '+' and '/' alphabet with '='
 * padding. The static block fills encodeTable with the 64 output characters and decodeTable with
 * each ASCII character's 6-bit value, marking every other character with 0xff, which isValidChar
 * reads as invalid. encode turns each full 3-byte group into 4 characters and pads a 1- or 2-byte
 * tail. decode first compacts whitespace out with stripWhitespace, then decodes all but the last
 * 4-character group in a loop and handles the last group, the only one allowed to carry padding,
 * on its own.
 */
package com.calvalio.base.utils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

/**
 * Base64编解码工具。
 */
public final class Base642 {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Indexed by character code below 128; 0xff marks characters outside the alphabet, '='
     * included.
     */
    public static final byte[] decodeTable = new byte[128];
    public static final char[] encodeTable = new char[64];

    static {
        for (int i = 0; i < 128; i++) {
            decodeTable[i] = (byte) 0xff;
        }
        //  'A' - 'Z'.
        for (int i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }
        // 'a' - 'z'.
        for (int i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        //  '0' - '9'.
        for (int i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        // '+'
        decodeTable['+'] = 62;
        // '/'
        decodeTable['/'] = 63;

        // UPPER CASE ('A' - 'Z')
        for (byte i = 0; i <= 25; i++) {
            encodeTable[i] = (char) ('A' + i);
        }
        // LOWER CASE ('a' - 'z')
        for (byte i = 0, j = 26; j <= 51; i++, j++) {
            encodeTable[j] = (char) ('a' + i);
        }
        // DIGITS ('0' - '9')
        for (int i = 0, j = 52; j <= 61; i++, j++) {
            encodeTable[j] = (char) ('0' + i);
        }
        // '+'
        encodeTable[62] = '+';
        // '/'
        encodeTable[63] = '/';
    }

    /**
     * 判断是否为合法字符。
     *
     * @param c 字节码
     * @return 如果是合法的base64字符, 返回true, 否则, 返回false
     */
    public static boolean isValidChar(final char c) {
        boolean result = false;
        if (c < 128) {
            // Characters at or above 128 lie outside decodeTable, so they are rejected before
            // indexing it.
            result = decodeTable[c] != (byte) 0xff;
        }
        return result;
    }

    /**
     * BASE64编码。
     *
     * @param input 待编码字符串
     * @return BASE64转换后的字符串 如果输入的值为null, 则返回null
     */
    public static String encode(final byte[] input) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{input}, null, changeQuickRedirect, true, 3924,
                new Class[]{byte[].class}, String.class);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        String result = null;
        if (input != null) {
            int i = 0, j = 0;
            // Output is 4 characters per started 24-bit group: 4 bytes give 32 bits, one full
            // group plus remainder 8, so 8 characters.
            int bits = input.length * 8;
            int remainder = bits % 24;
            result = "";
            char[] data = new char[((bits / 24) + (remainder != 0 ? 1 : 0)) * 4];
            while (i < bits / 24) {
                byte b1 = input[j++], b2 = input[j++], b3 = input[j++];
                byte l = (byte) (b2 & 0x0f), k = (byte) (b1 & 0x03);
                // Java bytes are signed, so shifting a negative byte right copies the sign bit
                // into the top; XOR with 0xc0 clears the two copied bits and leaves the plain top
                // 6 bits. val2 and val3 do the same for 4 and 2 bits.
                byte val1 = ((b1 & 0x80) == 0) ? ((byte) (b1 >> 2)) : ((byte) ((b1) >> 2 ^ 0xc0));
                byte val2 = ((b2 & 0x80) == 0) ? ((byte) (b2 >> 4)) : ((byte) ((b2) >> 4 ^ 0xf0));
                byte val3 = ((b3 & 0x80) == 0) ? ((byte) (b3 >> 6)) : ((byte) ((b3) >> 6 ^ 0xfc));
                // Worked example: the bytes of "Man" (77, 97, 110) give val1 19, k<<4|val2 = 16|6
                // = 22, l<<2|val3 = 4|1 = 5, and 110&0x3f = 46, which map to "TWFu".
                data[4 * i] = encodeTable[val1];
                data[4 * i + 1] = encodeTable[k << 4 | val2];
                data[4 * i + 2] = encodeTable[l << 2 | val3];
                data[4 * i + 3] = encodeTable[b3 & 0x3f];
                i++;
            }
            // Remainder 16 means two leftover bytes and one '='; 8 means one byte and two '='. For
            // "Ma" the third character is (97&0x0f)<<2 = 4, 'E', giving "TWE="; for "M" the second
            // is (77&0x03)<<4 = 16, 'Q', giving "TQ==".
            switch (remainder) {
                case 16:
                    byte b11 = input[j++], b12 = input[j++];
                    byte m = (byte) (b12 & 0x0f), n = (byte) (b11 & 0x03);
                    byte m_val1 = ((b11 & 0x80) == 0) ? ((byte) (b11 >> 2)) : ((byte) ((b11) >> 2 ^ 0xc0));
                    byte m_val2 = ((b12 & 0x80) == 0) ? ((byte) (b12 >> 4)) : ((byte) ((b12) >> 4 ^ 0xf0));
                    data[4 * i] = encodeTable[m_val1];
                    data[4 * i + 1] = encodeTable[n << 4 | m_val2];
                    data[4 * i + 2] = encodeTable[m << 2];
                    data[4 * i + 3] = '=';
                    break;
                case 8:
                    byte b1h = input[j++];
                    byte c = (byte) (b1h & 0x03);
                    byte c_val1 = ((b1h & 0x80) == 0) ? ((byte) (b1h >> 2)) : ((byte) ((b1h) >> 2 ^ 0xc0));
                    data[4 * i] = encodeTable[c_val1];
                    data[4 * i + 1] = encodeTable[c << 4];
                    data[4 * i + 2] = '=';
                    data[4 * i + 3] = '=';
                    break;
                case 0:
                default:
            }
            // An empty input yields an empty string; only null yields null.
            result = new String(data);
        }
        return result;
    }

    /**
     * BASE64解码。输入字符串长度必须是4的倍数。
     *
     * @param originInput BASE64编码的字符串
     * @return 解码后的byte数组 若输入字符串传null, 则返回空 若输入字符串长度不是4的倍数, 则返回空
     */

    public static byte[] decode(final String originInput) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{originInput}, null, changeQuickRedirect, true,
                3925, new Class[]{String.class}, byte[].class);
        if (patchResult.isSupported) {
            return (byte[]) patchResult.result;
        }
        byte[] result = null;
        if (originInput != null) {
            char[] input = originInput.toCharArray();
            // input is compacted in place, so only its first sLen characters are meaningful from
            // here on.
            int sLen = stripWhitespace(input);
            // A length that is not a multiple of 4 after whitespace removal skips this block and
            // returns null; an empty or all-whitespace string returns an empty array.
            if (sLen % 4 == 0) {
                if (sLen == 0) {
                    return new byte[0];
                }
                // dLen assumes no padding; the padded branches below allocate a shorter copy.
                int dLen = (sLen / 4) * 3;
                result = new byte[dLen];
                int i = 0, k = 0;
                // Every group but the last is decoded here, and any character outside the
                // alphabet, '=' included, makes the whole call return null, so padding is accepted
                // only in the final group.
                while (i < sLen / 4 - 1) {
                    char c1 = input[k++];
                    if (!isValidChar(c1)){
                        return null;
                    }
                    char c2 = input[k++];
                    if (!isValidChar(c2)){
                        return null;
                    }
                    char c3 = input[k++];
                    if (!isValidChar(c3)){
                        return null;
                    }
                    char c4 = input[k++];
                    if (!isValidChar(c4)){
                        return null;
                    }

                    byte b1 = decodeTable[c1];
                    byte b2 = decodeTable[c2];
                    byte b3 = decodeTable[c3];
                    byte b4 = decodeTable[c4];
                    result[3 * i] = (byte) (b1 << 2 | b2 >> 4);
                    // b2 and b3 are 0 to 63, so no sign bits enter the shifts; the masks keep only
                    // the bits each output byte needs.
                    result[3 * i + 1] = (byte) ((b2 & 0x0f) << 4 | b3 >> 2 & 0x0f);
                    result[3 * i + 2] = (byte) (b3 << 6 | b4);

                    i++;
                }
                char c1 = input[k++];
                if (!isValidChar(c1)){
                    return null;
                }
                char c2 = input[k++];
                if (!isValidChar(c2)){
                    return null;
                }
                byte b1 = decodeTable[c1];
                byte b2 = decodeTable[c2];
                char c3 = input[k++];
                char c4 = input[k++];
                if (isValidChar(c3) && isValidChar(c4)) {
                    byte b3 = decodeTable[c3];
                    byte b4 = decodeTable[c4];
                    result[3 * i] = (byte) (b1 << 2 | b2 >> 4);
                    result[3 * i + 1] = (byte) ((b2 & 0x0f) << 4 | b3 >> 2 & 0x0f);
                    result[3 * i + 2] = (byte) (b3 << 6 | b4);
                } else if (isPadding(c3) && isPadding(c4) && ((b2 & 0x0f) == 0)) {
                    byte newData[] = new byte[dLen - 3 + 1];
                    System.arraycopy(result, 0, newData, 0, dLen - 3);
                    newData[dLen - 3] = (byte) ((b1 << 2) | (b2 >> 4));
                    result = newData;
                } else if (isValidChar(c3) && isPadding(c4) && ((decodeTable[c3] & 0x03) == 0)) {
                    byte newData[] = new byte[dLen - 3 + 2];
                    System.arraycopy(result, 0, newData, 0, dLen - 3);
                    newData[dLen - 3] = (byte) ((b1 << 2) | (b2 >> 4));
                    newData[dLen - 3 + 1] = (byte) (((b2 & 0x0f) << 4) | ((decodeTable[c3] >> 2) & 0x0f));
                    result = newData;
                } else {
                    result = null;
                }
            }
        }
        return result;
    }

    /**
     * 判断是否为白字符, 去掉其中的白字符
     *
     * @param data 字符串
     */
    public static int stripWhitespace(final char[] data) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 3926,
                new Class[]{char[].class}, int.class);
        if (patchResult.isSupported) {
            return (Integer) patchResult.result;
        }
        // Shifts non-whitespace characters to the front of data and returns their count;
        // characters past that count are left as they were. A null array gives 0.
        int newLen = 0;
        if (data != null) {
            int len = data.length;
            for (int i = 0; i < len; i++) {
                if (!isWhitespace(data[i])) {
                    data[newLen++] = data[i];
                }
            }
        }
        return newLen;
    }

    /**
     * 判断是否为Padding字符('=')
     *
     * @param c 字符
     * @return 是Padding字符返回true, 否则返回false
     */
    public static boolean isPadding(final char c) {
        return c == '=';
    }

    /**
     * 判断是否为白字符
     *
     * @param c 字符
     * @return 是白字符返回true, 否则返回false
     */
    public static boolean isWhitespace(final char c) {
        // Only these four count; other Unicode whitespace is treated by decode as an invalid
        // character.
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }
}
