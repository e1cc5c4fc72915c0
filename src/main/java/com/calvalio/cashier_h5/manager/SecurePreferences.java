/*
 * Stores string values in a named SharedPreferences file, encrypted with AES under a key derived
 * by SHA-256 from a passphrase. Values go through CBC with a fixed IV. When encryptKeys is set,
 * entry names go through ECB under the same key, so equal names map to the same stored entry.
 * Ciphertext is kept as Base64 without line wraps. initCiphers reinitialises the three Cipher
 * objects in place, so a key switch inside getDecryptedValue changes the key every later put or
 * get uses. Recovery from a failed decryption also reads and resets the shared key in
 * SecureKeyStore.
 */
package com.calvalio.cashier_h5.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurePreferences {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final Cipher decryptCipher;
    public final Cipher encryptCipher;
    /**
     * When true, entry names are encrypted by keyCipher before they touch the preferences file;
     * when false they are stored as given.
     */
    public final boolean encryptKeys;
    public final Cipher keyCipher;
    public final SharedPreferences preferences;
    public Context context;
    /**
     * The passphrase the ciphers were last initialised with. decryptWithKey compares against it to
     * skip a retry with the same key.
     */
    public String currentKey;

    public static class SecurePreferencesException extends RuntimeException {
        public SecurePreferencesException(Throwable th) {
            super(th);
        }
    }

    /**
     * str names the preferences file and str2 is the passphrase. Security and encoding failures
     * surface as the unchecked SecurePreferencesException.
     */
    public SecurePreferences(Context context, String str, String str2, boolean z) throws SecurePreferencesException {
        try {
            this.context = context;
            this.encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.keyCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            initCiphers(str2);
            this.preferences = context.getSharedPreferences(str, 0);
            this.encryptKeys = z;
        } catch (GeneralSecurityException e) {
            throw new SecurePreferencesException(e);
        } catch (UnsupportedEncodingException e2) {
            throw new SecurePreferencesException(e2);
        }
    }

    public SecretKeySpec deriveKey(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 4341, new Class[]{String.class}, SecretKeySpec.class);
        if (result.isSupported) {
            return (SecretKeySpec) result.result;
        }
        // SHA-256 always yields 32 bytes, so the key is an AES-256 key whatever the passphrase
        // length.
        return new SecretKeySpec(sha256Bytes(str), "AES/CBC/PKCS5Padding");
    }

    public void initCiphers(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 4339, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.currentKey = str;
        IvParameterSpec createIv = createIv();
        SecretKeySpec deriveKey = deriveKey(str);
        // Mode 1 is ENCRYPT_MODE and 2 is DECRYPT_MODE. Both CBC ciphers share the key and IV,
        // while the ECB key cipher takes no IV.
        this.encryptCipher.init(1, deriveKey, createIv);
        this.decryptCipher.init(2, deriveKey, createIv);
        this.keyCipher.init(1, deriveKey);
    }

    public IvParameterSpec createIv() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4340, new Class[0], IvParameterSpec.class);
        if (result.isSupported) {
            return (IvParameterSpec) result.result;
        }
        // The IV is the first block-size bytes (16 for AES) of a constant string, so the same key
        // and plaintext always give the same ciphertext.
        byte[] bArr = new byte[this.encryptCipher.getBlockSize()];
        System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(Charset.defaultCharset()), 0, bArr, 0, this.encryptCipher.getBlockSize());
        return new IvParameterSpec(bArr);
    }

    public byte[] sha256Bytes(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 4342, new Class[]{String.class}, byte[].class);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        MessageDigest instance = MessageDigest.getInstance("SHA-256");
        instance.reset();
        // Hashing the UTF-8 bytes keeps the derived key independent of the platform default
        // charset.
        return instance.digest(str.getBytes("UTF-8"));
    }

    public void putValue(String str, String str2) {
        if (PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 4343, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null value deletes the entry instead of storing an encrypted null.
        if (str2 == null) {
            this.preferences.edit().remove(getStorageKey(str)).apply();
        } else {
            putEncryptedValue(getStorageKey(str), str2);
        }
    }

    public void removeValue(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 4345, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.preferences.edit().remove(getStorageKey(str)).apply();
    }

    public String getDecryptedValue(String str) throws SecurePreferencesException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 4346, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            if (!this.preferences.contains(getStorageKey(str))) {
                return null;
            }
            String string = this.preferences.getString(getStorageKey(str), "");
            // An absent entry and an empty stored string both give null.
            if (TextUtils.isEmpty(string)) {
                return null;
            }
            // A wrong key does not throw here: doCipher catches the failure, clears the key in
            // SecureKeyStore and returns null.
            String decryptString = decryptString(string);
            if (!TextUtils.isEmpty(decryptString)) {
                return decryptString;
            }
            // Current key failed: retry with the previously stored key, otherwise drop it and re-init with the current key
            string = null;
            try {
                string = SecureKeyStore.getInstance(this.context).loadStoredKey();
                // decryptWithKey reinitialises the ciphers with the stored key as a side effect,
                // whether or not decryption then succeeds.
                decryptString = decryptWithKey(str, string);
            } catch (Exception e) {
                decryptString = null;
            }
            if (!TextUtils.isEmpty(decryptString)) {
                // On success the working key is written back to SecureKeyStore and stays active in
                // the ciphers.
                SecureKeyStore.getInstance(this.context).storeKey(string);
                return decryptString;
            }
            SecureKeyStore.getInstance(this.context).clearStoredKey();
            try {
                // After the clear above, getOrCreateKey returns a new UUID, so later writes use
                // that key. The value already stored is not rewritten here.
                initCiphers(SecureKeyStore.getInstance(this.context).getOrCreateKey());
            } catch (Throwable th) {
            }
            // decryptString is null or empty at this point, so the caller gets no usable value.
            return decryptString;
        } catch (Throwable th2) {
            // Any throwable from the steps above becomes null. One example is a
            // SecurePreferencesException wrapping malformed Base64.
            return null;
        }
    }

    public final String decryptWithKey(String str, String str2) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 4347, new Class[]{String.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else if (TextUtils.isEmpty(str2) || TextUtils.equals(str2, this.currentKey)) {
            return null;
        } else {
            initCiphers(str2);
            return decryptString(this.preferences.getString(getStorageKey(str), ""));
        }
    }

    public final String getStorageKey(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 4349, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // ECB with no IV gives the same ciphertext for the same name, which lets every later
        // lookup find the entry again.
        return this.encryptKeys ? encryptString(str, this.keyCipher) : str;
    }

    public final void putEncryptedValue(String str, String str2) throws SecurePreferencesException {
        if (PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 4350, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.preferences.edit().putString(str, encryptString(str2, this.encryptCipher)).apply();
    }

    public String encryptString(String str, Cipher cipher) throws SecurePreferencesException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str, cipher}, this, changeQuickRedirect, false, 4352, new Class[]{String.class, Cipher.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            // Flag 2 is Base64.NO_WRAP, so the output has no line breaks, and decryptString must
            // decode with the same flag.
            return Base64.encodeToString(doCipher(cipher, str.getBytes("UTF-8")), 2);
        } catch (Throwable e) {
            throw new SecurePreferencesException(e);
        }
    }

    public String decryptString(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 4353, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            byte[] doCipher = doCipher(this.decryptCipher, Base64.decode(str, 2));
            // doCipher returns null on any cipher failure, and this turns it into a null result
            // rather than an exception.
            if (doCipher != null) {
                return new String(doCipher, "UTF-8");
            }
            return null;
        } catch (Throwable e) {
            throw new SecurePreferencesException(e);
        }
    }

    public final byte[] doCipher(Cipher cipher, byte[] bArr) throws SecurePreferencesException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cipher, bArr}, this, changeQuickRedirect, false, 4354, new Class[]{Cipher.class, byte[].class}, byte[].class);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        try {
            // doFinal also resets the cipher, so the same object can process the next value with
            // the same key and IV.
            return cipher.doFinal(bArr);
        } catch (Throwable e) {
            // Any failure, including a wrong key on decryption, drops the stored key from
            // SecureKeyStore as a side effect.
            SecureKeyStore.getInstance(this.context).clearStoredKey();
            return null;
        }
    }
}
