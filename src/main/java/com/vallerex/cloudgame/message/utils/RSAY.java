package com.vallerex.cloudgame.message.utils;

import com.calvalio.base.utils.Base642;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Decrypts the session key that the cloud host sends in its rsa_key reply. Keys and data are
 * Base64; the private key is PKCS#8.
 */
public class RSAY {

    public static PrivateKey loadPrivateKey(String privateKey) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base642.decode(privateKey)));
    }

    public static String decryptByPrivateKey(String data, PrivateKey privateKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return new String(cipher.doFinal(Base642.decode(data)), Charset.forName("UTF-8"));
    }
}
