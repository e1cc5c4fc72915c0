/*
 * Fills a ModifyPwdActivity's public fields when the router injects it: a serialization service,
 * the security service resolved by route path, and five strings read from the launching intent's
 * extras. It reads getIntent() for every string field, so it needs the activity's intent to be in
 * place.
 */
package com.calvalio.pwd_modify;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.service.ISecurityService;

public class ModifyPwdActivity$$Router$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // Looked up by class on each inject call and kept in this injector's own field, not on the
    // activity.
    serializationService = Router.getInstance().navigation(SerializationService.class);
    ModifyPwdActivity substitute = (ModifyPwdActivity)target;
    // The route result is cast to ISecurityService; a route that yields another type fails here
    // with ClassCastException.
    substitute.securityService = (ISecurityService) Router.getInstance().build("/gsc_security_library/SecurityInterface").navigation();
    // If there is no extras bundle or no such key, each field keeps its current value. Keys map as
    // captcha_key, verify_code, verify_tkt, verify_tkt_type and uid.
    substitute.captchaKey = substitute.getIntent().getExtras() == null ? substitute.captchaKey : substitute.getIntent().getExtras().getString("captcha_key", substitute.captchaKey);
    // Each line calls getExtras() again and reads String values only, so an extra stored under one
    // of these keys with another type is treated as missing.
    substitute.verifyCode = substitute.getIntent().getExtras() == null ? substitute.verifyCode : substitute.getIntent().getExtras().getString("verify_code", substitute.verifyCode);
    substitute.verifyTkt = substitute.getIntent().getExtras() == null ? substitute.verifyTkt : substitute.getIntent().getExtras().getString("verify_tkt", substitute.verifyTkt);
    substitute.verifyTktType = substitute.getIntent().getExtras() == null ? substitute.verifyTktType : substitute.getIntent().getExtras().getString("verify_tkt_type", substitute.verifyTktType);
    substitute.userId = substitute.getIntent().getExtras() == null ? substitute.userId : substitute.getIntent().getExtras().getString("uid", substitute.userId);
  }
}
