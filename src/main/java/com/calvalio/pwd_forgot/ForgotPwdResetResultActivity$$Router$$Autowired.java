/*
 * Fills a ForgotPwdResetResultActivity by looking up the service registered at the "/auth/login"
 * route and casting it to RouteProcessService before assigning it.
 */
package com.calvalio.pwd_forgot;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;

public class ForgotPwdResetResultActivity$$Router$$Autowired implements ISyringe {
  private SerializationService serializationService;

    @Override
  public void inject(Object target) {
        serializationService = Router.getInstance().navigation(SerializationService.class);
    ForgotPwdResetResultActivity substitute = (ForgotPwdResetResultActivity)target;
    substitute.routeService = (com.calvalio.base.service.RouteProcessService) Router.getInstance().build("/auth/login").navigation();
  }
}
