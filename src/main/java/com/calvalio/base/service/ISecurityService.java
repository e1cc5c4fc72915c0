package com.calvalio.base.service;

import com.base.router.facade.template.IProvider;

import java.util.HashMap;

/**
 * Encrypts a secret for the server with the key of its use (route /gsc_security_library/SecurityInterface).
 */
public interface ISecurityService extends IProvider {
    HashMap<String, String> rsaLoginEncrypt(String text);

    HashMap<String, String> rsaRegEncrypt(String text);

    HashMap<String, String> rsaGameEncrypt(String text);

    HashMap<String, String> rsaForgotPwdEncrypt(String text);
}
