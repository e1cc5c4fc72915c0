/*
 * Fills the three captcha fields of a CaptchaActivity from its launching intent's extras, after
 * fetching the serialization service from the Router. A field keeps its current value when the
 * intent has no extras or the key is absent.
 */
package com.calvalio.captcha;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;

public class CaptchaActivity$$Router$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    CaptchaActivity substitute = (CaptchaActivity)target;
    // Extras are re-read for each field; a null bundle leaves all three fields untouched rather
    // than failing.
    substitute.captchaType = substitute.getIntent().getExtras() == null ? substitute.captchaType : substitute.getIntent().getExtras().getString("key_captcha_type", substitute.captchaType);
    substitute.captchaCode = substitute.getIntent().getExtras() == null ? substitute.captchaCode : substitute.getIntent().getExtras().getString("captcha_code", substitute.captchaCode);
    substitute.captchaUrl = substitute.getIntent().getExtras() == null ? substitute.captchaUrl : substitute.getIntent().getExtras().getString("captcha_url", substitute.captchaUrl);
    
  }
}
