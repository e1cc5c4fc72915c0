/*
 * Fills an ImageCaptchaActivity's resModel and captchaType from the intent that launched it.
 */
package com.calvalio.captcha;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.captcha.model.CaptchaResModel;
import com.calvalio.cobbler.patch.PatchProxy;

public class ImageCaptchaActivity$$Router$$Autowired implements ISyringe {
  public static ChangeQuickRedirect changeQuickRedirect;
  public SerializationService serializationService;

  @Override
  public void inject(final Object target) {
    if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 4185, new Class[]{Object.class},
        void.class).isSupported) {
      return;
    }
    serializationService = Router.getInstance().navigation(SerializationService.class);
    // The target must be an ImageCaptchaActivity, or the cast throws.
    ImageCaptchaActivity substitute = (ImageCaptchaActivity)target;
    // Without a "captcha_model" extra, resModel becomes null.
    substitute.resModel = (CaptchaResModel)substitute.getIntent().getParcelableExtra("captcha_model");
    // captchaType keeps its current value when the intent has no extras or no "key_captcha_type"
    // string.
    substitute.captchaType = substitute.getIntent().getExtras() == null ? substitute.captchaType : substitute.getIntent().getExtras().getString("key_captcha_type", substitute.captchaType);
  }
}
