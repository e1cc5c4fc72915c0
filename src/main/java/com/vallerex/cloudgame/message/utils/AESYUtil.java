package com.vallerex.cloudgame.message.utils;

import com.base.commonlib.device.AESUtils;

/**
 * Encrypts the pay data sent to the cloud host under the session key from the rsa_key reply:
 * AES/ECB/PKCS5Padding over UTF-8, Base64 out, the key padded as AESUtils does.
 */
public class AESYUtil {

    public static String encryptAES(String key, String data) {
        return new AESUtils(key).encrypt(data);
    }
}
