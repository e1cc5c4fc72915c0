/*
 * Fills the routed fields of PreWebActivity. url is taken from the intent's "url" extra, and the
 * current value is kept when there are no extras or no such key. routeService is looked up from
 * the router by path.
 */
package com.calvalio.pre_web;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.service.RouteProcessService;

public class PreWebActivity$$Router$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    PreWebActivity substitute = (PreWebActivity)target;
    substitute.url = substitute.getIntent().getExtras() == null ? substitute.url : substitute.getIntent().getExtras().getString("url", substitute.url);
    substitute.routeService = (RouteProcessService)Router.getInstance().build("/auth/login").navigation();
  }
}
