/*
 * Implements the security service by turning plain text into RSA-encrypted strings for the login,
 * registration, game and password-reset flows. Each public method first lets PatchProxy supply a
 * result. Otherwise it delegates to RsaCipherHelper.encrypt with its own cipher type, so every
 * call waits on a network round trip for the key. Login and game requests put the server hash in
 * front of the text; registration and reset send the text alone.
 */
package com.calvalio.security;

import android.content.Context;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.security.interfaces.RsaCipherHelper;

import java.util.HashMap;

public class SecurityInterface implements ISecurityService {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Does nothing; no setup is needed before the encrypt methods are called.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public HashMap<String, String> rsaLoginEncrypt(String text) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 5718, new Class[]{String.class}, HashMap.class);
        if (proxy.isSupported) {
            return (HashMap) proxy.result;
        }
        // Passing true puts the hash from the cipher response before the text, e.g. hash "ab12"
        // and text "pw" encrypt "ab12pw".
        return RsaCipherHelper.encrypt("bili_login_rsa", text, true);
    }

    @Override
    public HashMap<String, String> rsaRegEncrypt(String text) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 5719, new Class[]{String.class}, HashMap.class);
        if (proxy.isSupported) {
            return (HashMap) proxy.result;
        }
        return RsaCipherHelper.encrypt("bili_reg_rsa", text, false);
    }

    @Override
    public HashMap<String, String> rsaGameEncrypt(String text) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 5720, new Class[]{String.class}, HashMap.class);
        if (proxy.isSupported) {
            return (HashMap) proxy.result;
        }
        return RsaCipherHelper.encrypt("game_rsa", text, true);
    }

    @Override
    public HashMap<String, String> rsaForgotPwdEncrypt(String text) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 5721, new Class[]{String.class}, HashMap.class);
        if (proxy.isSupported) {
            return (HashMap) proxy.result;
        }
        return RsaCipherHelper.encrypt("bili_reset_rsa", text, false);
    }
}
