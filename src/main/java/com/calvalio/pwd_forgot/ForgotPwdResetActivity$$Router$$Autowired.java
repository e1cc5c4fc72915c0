/*
 * Fills a ForgotPwdResetActivity from the router: it looks up the security service by its route
 * path and copies three string extras from the launching intent into the activity's fields.
 */
package com.calvalio.pwd_forgot;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;

public class ForgotPwdResetActivity$$Router$$Autowired implements ISyringe {
  private SerializationService serializationService;

    @Override
  public void inject(Object target) {
        serializationService = Router.getInstance().navigation(SerializationService.class);
    ForgotPwdResetActivity substitute = (ForgotPwdResetActivity)target;
    substitute.securityService = (com.calvalio.base.service.ISecurityService) Router.getInstance().build("/gsc_security_library/SecurityInterface").navigation();

    // Each extra falls back to the field's current value if the intent has no extras bundle or
    // lacks the key. For example, a missing "captcha_key" leaves captchaKey as it was, which is
    // null unless set earlier.
    substitute.captchaKey = substitute.getIntent().getExtras() == null ? substitute.captchaKey : substitute.getIntent().getExtras().getString("captcha_key", substitute.captchaKey);

    substitute.verifyCode = substitute.getIntent().getExtras() == null ? substitute.verifyCode : substitute.getIntent().getExtras().getString("verify_code", substitute.verifyCode);

    substitute.verifyTkt = substitute.getIntent().getExtras() == null ? substitute.verifyTkt : substitute.getIntent().getExtras().getString("verify_tkt", substitute.verifyTkt);
  }
}
