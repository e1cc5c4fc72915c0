/*
 * Fills a WelcomeActivity's userInfo from the Parcelable extra "model" and its routeService from
 * the Router path "/auth/welcome". Both fields are overwritten with no fallback, so a missing
 * extra leaves userInfo null.
 */
package com.calvalio.welcome;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.cobbler.patch.PatchProxy;

public class WelcomeActivity$$Router$$Autowired implements ISyringe {
  public static ChangeQuickRedirect changeQuickRedirect;

  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 6119, new Class[]{Object.class}, void.class).isSupported) {
      return;
    }
    serializationService = Router.getInstance().navigation(SerializationService.class);
    WelcomeActivity substitute = (WelcomeActivity)target;
    substitute.userInfo = (UserInfoModel) substitute.getIntent().getParcelableExtra("model");
    // The result of navigation is cast to RouteProcessService; any other type throws
    // ClassCastException here.
    substitute.routeService = (RouteProcessService) Router.getInstance().build("/auth/welcome").navigation();
  }
}
