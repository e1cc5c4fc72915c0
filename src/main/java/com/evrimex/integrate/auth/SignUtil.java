/*
 * Holds two static helpers that share no state. getSignData joins the map through
 * UserManager.createLinkString, appends the secret and hashes the result with MD5. isIDNumber
 * checks length and format, then verifies the weighted checksum of an 18-digit number.
 */
package com.evrimex.integrate.auth;

import android.text.TextUtils;

import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.api.UserManager;
import com.evrimex.integrate.util.CryptogramUtil;

import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

/**
 * 防沉迷接口签名与身份证号校验
 */
public class SignUtil {

    /**
     * One weight for each of the first 17 digits, applied by position.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11; for example, seventeen 1s sum to 100, 100 % 11 = 1,
     * which picks '0'.
     */
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 与 UserManager 相同的签名：按键排序的 k=v&k=v 接上密钥后取 MD5
     *
     * @param secret 密钥，为空时用配置 logSecret
     */
    public static String getSignData(TreeMap<String, Object> params, String secret) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(secret)) {
            secret = SDKBLGM.getInstance().getSDKParams().getValue("logSecret");
        }
        return CryptogramUtil.md5(UserManager.createLinkString(params) + secret);
    }

    /**
     * 15 位数字，或 18 位（末位为校验码，可为 X）
     */
    public static boolean isIDNumber(String id) {
        if (id == null) {
            return false;
        }
        // A 15-digit number passes on format alone, with no checksum.
        if (id.matches("^\\d{15}$")) {
            return true;
        }
        if (!id.matches("^\\d{17}[\\dXx]$")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Upper-casing the last character lets a lowercase x match the 'X' entry.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
