/*
 * Encrypts a string with an RSA public key given as Base642-encoded X.509 bytes and returns the
 * ciphertext Base642-encoded. getPublicKey builds the key and encryptByPublicKey uses it, both
 * behind the PatchProxy hot-patch check.
 */
package com.calvalio.base.utils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
	// Hot-patch redirect, set by the patch framework.
	public static ChangeQuickRedirect changeQuickRedirect;

	public static String encryptByPublicKey(String plainText, String publicKeyString) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{plainText, publicKeyString}, null, changeQuickRedirect, true, 4042, new Class[]{String.class, String.class}, String.class);
		if (proxy.isSupported) {
			return (String) proxy.result;
		}
		try {
			PublicKey publicKey = getPublicKey("RSA", publicKeyString);
			Cipher instance = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			// Mode 1 is Cipher.ENCRYPT_MODE. With PKCS1 padding, one block holds at most the key
			// size minus 11 bytes, e.g. 245 bytes of UTF-8 for a 2048-bit key; longer text throws,
			// and the method returns null.
			instance.init(1, publicKey);
			return Base642.encode(instance.doFinal(plainText.getBytes(Charset.forName("UTF-8"))));
		} catch (Exception ignored) {
			return null;
		}
	}

	public static PublicKey getPublicKey(String algorithm, String keyString) throws Exception {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{algorithm, keyString}, null, changeQuickRedirect, true, 4041, new Class[]{String.class, String.class}, PublicKey.class);
		if (proxy.isSupported) {
			return (PublicKey) proxy.result;
		}
		return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(Base642.decode(keyString)));
	}
}
