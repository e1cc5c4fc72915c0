package com.calvalio.apple;

import com.calvalio.three_no_account.apple.AppleThreeNoSMSCodeActivity$$Router$$Autowired;

/**
 * Fills AppleSMSCodeActivity as its code screen's injector does: mobile, country_code,
 * captcha_key and the Apple account ("model").
 */
public class AppleSMSCodeActivity$$Router$$Autowired extends AppleThreeNoSMSCodeActivity$$Router$$Autowired {
}
