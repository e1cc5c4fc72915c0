package com.calvalio.captcha.mvp;

import android.graphics.Bitmap;

import com.calvalio.base.mvp.BaseView;
import com.calvalio.captcha.model.CaptchaResModel;

/**
 * What CaptchaPresenter tells the captcha screens: the web one the captcha to show, the image one
 * its picture.
 */
public interface CaptchaView extends BaseView {

    default void showCaptcha(CaptchaResModel model) {
    }

    default void onCaptchaFailed(CaptchaResModel model) {
    }

    default void setCaptchaBitmap(Bitmap bitmap) {
    }
}
