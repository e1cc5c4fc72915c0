/*
 * Fills the three service fields of an OAuthLoginActivity by building router paths and casting
 * what navigation returns. The serialization service is also fetched but is kept only on this
 * injector.
 */
package com.calvalio.oauth_login;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;

public class OAuthLoginActivity$$Router$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if the target is any other type.
    OAuthLoginActivity substitute = (OAuthLoginActivity)target;
    substitute.commonService = (com.calvalio.base.service.ICommonService) Router.getInstance().build("/gsc_common_interface_library/CommonInterface").navigation();

    substitute.routeProcessService = (com.calvalio.base.service.RouteProcessService) Router.getInstance().build("/auth/login").navigation();

    substitute.userInfoService = (com.calvalio.base.service.UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();

  }
}
