package com.calvalio.three_no_account.model;

import com.calvalio.base.model.BaseResModel;

/**
 * The answer to an SMS code sent for binding a safe phone.
 */
public class SmsResModel extends BaseResModel {
    public String captcha_key;
}
