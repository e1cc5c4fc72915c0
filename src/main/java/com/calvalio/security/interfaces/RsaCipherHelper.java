/*
 * Encrypts a text with an RSA public key fetched on demand, turning an asynchronous cipher request
 * into a blocking call. encrypt builds the request parameters, starts CipherApi.fetchCipher, and
 * waits on a one-count latch that the callback's onComplete releases; the callbacks fill a shared
 * map before that. The caller gets a map holding rsa_cipher_str on success, or rsa_message and
 * rsa_code on a failure.
 */
package com.calvalio.security.interfaces;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.ErrorMessage;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.RsaUtils;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.security.model.CipherResModel;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public class RsaCipherHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * cipherType selects which key the server issues; prependHash decides whether the response
     * hash is put in front of plainText before encryption.
     */
    public static HashMap<String, String> encrypt(String cipherType, final String plainText, final boolean prependHash) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cipherType, plainText, Byte.valueOf(prependHash ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 5728, new Class[]{String.class, String.class, Boolean.TYPE}, HashMap.class);
        if (proxy.isSupported) {
            return (HashMap) proxy.result;
        }
        // Counted down once by onComplete; CipherApi calls onComplete after both onSuccess and
        // onFailure, so the map is filled before the wait ends.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // Written from the callback and read by the caller after the latch opens; the
        // countDown/await pairing makes those writes visible to the waiting thread.
        final HashMap result = new HashMap();
        HashMap params = new HashMap();
        params.put("cipher_type", cipherType);
        // Version 3 is requested, matching the v3 endpoint path CipherApi posts to.
        params.put("version", "3");
        new CipherApi().fetchCipher(params, new ResultCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFailure(String message, int code) {
                if (PatchProxy.proxy(new Object[]{message, new Integer(code)}, this, changeQuickRedirect, false, 5730, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // HTTP errors and non-JSON bodies land here; for a non-JSON body rsa_code becomes
                // "-10001".
                result.put("rsa_message", message);
                result.put("rsa_code", String.valueOf(code));
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5731, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                countDownLatch.countDown();
            }

            @Override
            public void onSuccess(Object obj) {
                if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 5732, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                onSuccess((String) obj);
            }

            public void onSuccess(String response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 5729, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    CipherResModel cipherResModel = new JSON().fromJson(response, CipherResModel.class);
                    // Only code "0" is success. Any other code passes the text to show and the
                    // code through.
                    if (TextUtils.equals("0", cipherResModel.code)) {
                        String content = plainText;
                        if (prependHash) {
                            content = cipherResModel.hash + plainText;
                        }
                        // The PEM header and footer text is stripped so only the key body is
                        // passed to RsaUtils. A missing cipher_key or any error while encrypting
                        // throws and ends in the catch below.
                        String encryptByPublicKey = RsaUtils.encryptByPublicKey(content, cipherResModel.cipher_key.replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", ""));
                        result.put("rsa_cipher_str", encryptByPublicKey);
                        return;
                    }
                    cipherResModel.custom_message = ErrorMessage.fromCodes(cipherResModel.server_message, cipherResModel.message, cipherResModel.code);
                    result.put("rsa_message", cipherResModel.custom_message);
                    result.put("rsa_code", cipherResModel.code);
                } catch (Throwable ignored) {
                    result.put("rsa_message", "网络异常，请重试");
                    result.put("rsa_code", String.valueOf(-11));
                }
            }
        });
        // Blocks the caller until the cipher request has completed
        try {
            // If the wait is interrupted, the interrupt flag is restored and a new map with the
            // network failure is returned.
            countDownLatch.await();
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
            HashMap<String, String> interrupted = new HashMap<String, String>();
            interrupted.put("rsa_message", "网络异常，请重试");
            interrupted.put("rsa_code", String.valueOf(-11));
            return interrupted;
        }
        // Holds the cipher string, or a message and code from whichever failure path ran.
        return result;
    }
}
