/*
 * Computes a fingerprint of the app's own signing certificate. getSign looks up the package's
 * signatures through PackageManager, takes the first one, hashes its bytes with MD5 and writes the
 * 16-byte digest as 32 lowercase hex characters. When a lookup finds nothing or fails, getSign
 * returns an empty string and getRawSignature returns null. Each method instead returns the
 * PatchProxy result when that result is marked supported.
 */
package com.base.commonlib.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ApkSignatureUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Signature[] getRawSignature(Context paramContext, String paramString) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paramContext, paramString}, null, changeQuickRedirect, true, 890, new Class[]{Context.class, String.class}, Signature[].class);
        if (result.isSupported) {
            return (Signature[]) result.result;
        }
        // A null or empty package name returns null without asking PackageManager.
        if ((paramString == null) || (paramString.length() == 0)) {
            return null;
        }
        try {
            // GET_SIGNATURES asks PackageManager to fill in the signatures array of the returned
            // PackageInfo.
            PackageInfo localPackageInfo = paramContext.getPackageManager().getPackageInfo(paramString, PackageManager.GET_SIGNATURES);
            if (localPackageInfo == null) {
                return null;
            }
            return localPackageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            // unknown package: fall through and report no signatures
        }
        return null;
    }

    public static String getSign(Context paramContext) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paramContext}, null, changeQuickRedirect, true, 889, new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Looks up the calling app's own package.
        Signature[] str = getRawSignature(paramContext, paramContext.getPackageName());
        if ((str == null) || (str.length == 0)) {
            return "";
        }
        if (str.length > 0) {
            try {
                // Only the first signature is hashed and any others are ignored; if hashing
                // throws, the result is also an empty string.
                Signature localSignature = str[0];
                String tempStr = getSignValidString(localSignature.toByteArray());
                return tempStr;
            } catch (Exception localException) {
                return "";
            }
        }
        return "";
    }


    public static String getSignValidString(byte[] paramArrayOfByte) throws NoSuchAlgorithmException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paramArrayOfByte}, null, changeQuickRedirect, true, 891, new Class[]{byte[].class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
        localMessageDigest.update(paramArrayOfByte);
        return toHexString(localMessageDigest.digest());
    }

    public static String toHexString(byte[] paramArrayOfByte) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paramArrayOfByte}, null, changeQuickRedirect, true, 892, new Class[]{byte[].class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (paramArrayOfByte == null) {
            return null;
        }
        StringBuilder localStringBuilder = new StringBuilder(2 * paramArrayOfByte.length);
        for (int i = 0; i < paramArrayOfByte.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255 before conversion; for example
            // byte -1 becomes 255, written "ff", and byte 10 becomes "a", which is padded to "0a"
            // so that every byte takes exactly two characters.
            String str = Integer.toString(0xFF & paramArrayOfByte[i], 16);
            if (str.length() == 1) {
                str = "0".concat(str);
            }
            localStringBuilder.append(str);
        }
        return localStringBuilder.toString();
    }
}
