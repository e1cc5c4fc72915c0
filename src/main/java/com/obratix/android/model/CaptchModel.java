package com.obratix.android.model;

import java.io.Serializable;

/**
 * A solved captcha that a login or SMS request carries along.
 */
public class CaptchModel implements Serializable {
    public String captcha_type = "";
    public String ctoken = "";
    public String challenge = "";
    public String validate = "";
    public String seccode = "";

    public String getCaptcha_type() {
        return captcha_type;
    }

    public String getCtoken() {
        return ctoken;
    }
}
