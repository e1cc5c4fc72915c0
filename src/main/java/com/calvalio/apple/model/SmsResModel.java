package com.calvalio.apple.model;

import com.calvalio.base.model.BaseResModel;

/**
 * The answer to an SMS code sent for binding a phone to an Apple account.
 */
public class SmsResModel extends BaseResModel {
    public String captcha_key;
}
