/*
 * Fills the service fields of an AccountLoginActivity. inject first fetches a
 * SerializationService, then casts the target and sets each service field to whatever the Router
 * returns for a fixed path. It has to run before the activity uses securityService, routeService
 * or userInfoService.
 */
package com.calvalio.account_login;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.cobbler.patch.PatchProxy;

public class AccountLoginActivity$$Router$$Autowired implements ISyringe {
  public static ChangeQuickRedirect changeQuickRedirect;
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // When PatchProxy reports the call as supported, the method returns and none of the fields
    // below are set.
    if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 3125, new Class[]{Object.class}, void.class).isSupported) {
      return;
    }
    serializationService = Router.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if target is any other type.
    AccountLoginActivity substitute = (AccountLoginActivity)target;
    substitute.securityService = (ISecurityService)Router.getInstance().build("/gsc_security_library/SecurityInterface").navigation();
    substitute.routeService = (RouteProcessService)Router.getInstance().build("/auth/login").navigation();
    substitute.userInfoService = (UserInfoService)Router.getInstance().build("/auth/user_info_service").navigation();
  }
}
