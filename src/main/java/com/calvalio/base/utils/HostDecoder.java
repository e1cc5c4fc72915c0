/*
 * Splits the input into a body and a final type digit, removes dashes from the body, and passes it
 * to hmacMd5, md5, reverse or sha1 for types 1 to 4; other types, null or inputs shorter than two
 * characters give "".
 */
package com.calvalio.base.utils;

public class HostDecoder {
    public static String decodeWithSuffix(String input) {
        if (input == null || input.length() < 2) {
            return "";
        }
        String data = input.substring(0, input.length() - 1);
        String type = input.substring(input.length() - 1);
        String target = data.replace("-", "");
        // A last character that is not a digit makes parseInt throw NumberFormatException.
        return decodeByType(target, Integer.parseInt(type));
    }

    public static String decodeByType(String des, int type) {
        switch (type) {
            case 1:
                return CipherUtils.hmacMd5("p.sdkhost.example", des);
            case 2:
                return Md5Utils.md5(des);
            case 3:
                return CipherUtils.reverse(des);
            case 4:
                return Sha1Utils.sha1(des);
            default:
                return "";
        }
    }
}
