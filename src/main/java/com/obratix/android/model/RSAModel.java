package com.obratix.android.model;

/**
 * The server's public key and the hash that is prefixed to a password before encryption.
 */
public class RSAModel extends JsonParcelable {
    public String hash = "";
    public String rsa_key = "";
}
