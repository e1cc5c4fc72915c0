/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, and passes the ciphertext
 * around as Base64 text on one line. One shared instance is built from the key text given to
 * getInstance. On first use that key is right-padded to 32 characters, turned into UTF-8 bytes and
 * used as the AES key, and one encrypting and one decrypting Cipher are then built and reused.
 * Each method first passes its arguments to PatchProxy.proxy and, when the result is marked
 * supported, returns that result instead of running its own body. Failures are printed and
 * reported as a null return rather than thrown.
 */
package com.base.commonlib.device;

import android.text.TextUtils;
import android.util.Base64;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    public static final String TAG = "AESUtils";
    public static final String KEY_ALGORITHM = "AES";
    public static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";
    /**
     * Set once by getInstance and then handed to every later caller.
     */
    public static AESUtils INSTANCE;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Raw key text from the constructor; getKey overwrites it with its padded form the first time
     * a key is needed.
     */
    public String secretKey = null;
    public Cipher encryptCipher = null;
    public Cipher decryptCipher = null;
    public static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");
    /**
     * Cached AES key; once it is set, later changes to secretKey have no effect on it.
     */
    public Key key = null;
    /**不足补足时的默认字符*/
    public static final String DEFAULT_VALUE = "0";
    /*指定aes密钥长度*/
    public static final int SECRET_KEY_LENGTH = 32;


    public AESUtils(String secretKey) {
        this.secretKey = secretKey;
    }

    /**BASE64解密*/
    public static byte[] base64Decode(String data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 887, new Class[]{String.class}, byte[].class);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        return Base64.decode(data, Base64.NO_WRAP);
    }

    /**BASE64加密*/
    public static String base64Encode(byte[] data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 888, new Class[]{byte[].class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // NO_WRAP keeps the output on one line with no trailing newline.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }


    private Cipher getDecryptCipher() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 882, new Class[0], Cipher.class);
        if (result.isSupported) {
            return (Cipher) result.result;
        }
        // Built only on the first call; if Cipher.getInstance fails the field stays null and the
        // next call tries again.
        if (decryptCipher == null) {
            try {
                decryptCipher = Cipher.getInstance(CIPHER_ALGORITHM);
                // getKey pads and caches the key first, so both ciphers get the same key bytes.
                decryptCipher.init(Cipher.DECRYPT_MODE, getKey());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
        }
        return decryptCipher;
    }

    /**
     * Unless patched, only the first key passed in is used: once INSTANCE exists, later calls
     * return it whatever secretKey2 they pass.
     */
    public static AESUtils getInstance(String secretKey2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{secretKey2}, null, changeQuickRedirect, true, 880, new Class[]{String.class}, AESUtils.class);
        if (result.isSupported) {
            return (AESUtils) result.result;
        } else if (INSTANCE == null) {
            // The second null check inside the lock on the CIPHER_ALGORITHM constant means two
            // threads that both pass the first check still create only one instance.
            synchronized (CIPHER_ALGORITHM) {
                if (INSTANCE == null) {
                    INSTANCE = new AESUtils(secretKey2);
                }
            }
        }
        return INSTANCE;
    }

    private Cipher getEncryptCipher() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 881, new Class[0], Cipher.class);
        if (result.isSupported) {
            return (Cipher) result.result;
        }
        if (encryptCipher == null) {
            try {
                encryptCipher = Cipher.getInstance(CIPHER_ALGORITHM);
                encryptCipher.init(Cipher.ENCRYPT_MODE, getKey());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
                // Resetting to null makes encrypt see no cipher and return null.
                encryptCipher = null;
            }
        }
        return encryptCipher;
    }

    private Key getKey() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 883, new Class[0], Key.class);
        if (result.isSupported) {
            return (Key) result.result;
        }
        if (key == null) {
            // For example "abc" becomes "abc" followed by 29 "0" characters, which gives 32 ASCII
            // bytes and so a 256-bit AES key.
            secretKey = toMakeKey(secretKey, SECRET_KEY_LENGTH, DEFAULT_VALUE);
            byte[] bytes = secretKey.getBytes(CHARSET_UTF8);
            key = new SecretKeySpec(bytes, KEY_ALGORITHM);
        }

        return key;
    }
    /**
     * Appends one copy of defaultValue per missing character, so "abc" with length 5 and "xy"
     * gives "abcxyxy"; a key that is already this long or longer is returned unchanged, not cut.
     */
    public static String toMakeKey(String key,int length,String defaultValue){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Integer(length), defaultValue}, null, changeQuickRedirect, true, 886, new Class[]{String.class, Integer.TYPE, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        int strLen = key.length();
        if(strLen<length){
            StringBuilder builder = new StringBuilder();
            builder.append(key);
            for(int i=0;i<length-strLen;i++){
                builder.append(defaultValue);
            }
            return builder.toString();
        }
        return key;
    }

    public String decrypt(String encrypted) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{encrypted}, this, changeQuickRedirect, false, 885, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else if (TextUtils.isEmpty(encrypted)) {
            return null;
        } else {
            Cipher cipher = getDecryptCipher();
            if (cipher != null) {
                try {
                    // Malformed Base64, a wrong key or damaged data throw here and are caught
                    // below, so the method returns null.
                    byte[] bytes = base64Decode(encrypted);
                    byte[] original = cipher.doFinal(bytes);
                    return new String(original, CHARSET_UTF8);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }
    }

    public String encrypt(String content) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 884, new Class[]{String.class}, String.class);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        } else if (TextUtils.isEmpty(content)) {
            return null;
        } else {
            Cipher cipher = getEncryptCipher();
            if (cipher != null) {
                try {
                    // PKCS5 padding rounds the UTF-8 bytes up to whole 16-byte blocks: 5 bytes
                    // give one block, which Base64 turns into 24 characters, while exactly 16
                    // bytes gain a full padding block and become 32 bytes.
                    byte[] byteContent = content.getBytes(CHARSET_UTF8);
                    byte[] result = cipher.doFinal(byteContent);
                    return base64Encode(result);
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }
    }
}
