package com.obratix.android.presenter;

import com.obratix.android.model.CaptchResultModel;

/**
 * CaptchaMModel's outcome: SUCCESS with a result, or FAILED with null.
 */
public interface CaptchaCallback {
    void onResult(CaptchaMModel.Action action, CaptchResultModel captchResult);
}
