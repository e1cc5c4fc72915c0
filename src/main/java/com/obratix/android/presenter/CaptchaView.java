package com.obratix.android.presenter;

import com.obratix.android.model.CaptchResultModel;

/**
 * Screen side of the captcha load, with CaptchaCallback's action and result pair.
 */
public interface CaptchaView {
    void doCaptcha(CaptchaMModel.Action action, CaptchResultModel captchResult);
}
