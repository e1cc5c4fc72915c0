/*
 * Copies the launching Intent's navigation data into an AppleThreeNoSMSCodeActivity. It also looks
 * up a SerializationService from the Router. It fills the string fields mobile, countryCode and
 * captchaKey, and the parcelable "model" into userInfo.
 */
package com.calvalio.three_no_account.apple;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;

public class AppleThreeNoSMSCodeActivity$$Router$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    AppleThreeNoSMSCodeActivity substitute = (AppleThreeNoSMSCodeActivity)target;
    // If the Intent has no extras bundle, each string field keeps its current value. getString's
    // default keeps it when only that key is missing.
    substitute.mobile = substitute.getIntent().getExtras() == null ? substitute.mobile : substitute.getIntent().getExtras().getString("mobile", substitute.mobile);
    substitute.countryCode = substitute.getIntent().getExtras() == null ? substitute.countryCode : substitute.getIntent().getExtras().getString("country_code", substitute.countryCode);
    substitute.captchaKey = substitute.getIntent().getExtras() == null ? substitute.captchaKey : substitute.getIntent().getExtras().getString("captcha_key", substitute.captchaKey);
    // Assigned with no fallback, so userInfo becomes null when "model" is absent.
    substitute.userInfo = substitute.getIntent().getParcelableExtra("model");
  }
}
