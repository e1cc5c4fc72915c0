/*
 * Fills a MinorAntiActivity's fields from its launch Intent and from router lookups when inject is
 * called with that activity. The two string extras keep the activity's existing value when the
 * extras bundle or the key is absent. The event list and the user model are assigned straight from
 * the Intent, so they become null when missing. The three services are fetched by route path and
 * cast to their interfaces.
 */
package com.calvalio.minor_anti;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.model.EventModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.ArrayList;

public class MinorAntiActivity$$Router$$Autowired implements ISyringe {
  public static ChangeQuickRedirect changeQuickRedirect;
  public SerializationService serializationService;

  @Override
public void inject(Object target) {if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 4754, new Class[]{Object.class}, Void.TYPE).isSupported) return;

    serializationService = Router.getInstance().navigation(SerializationService.class);
    // The target must be a MinorAntiActivity; any other object fails this cast with a
    // ClassCastException.
    MinorAntiActivity substitute = (MinorAntiActivity)target;
    substitute.antiMessage = substitute.getIntent().getExtras() == null ? substitute.antiMessage : substitute.getIntent().getExtras().getString("anti_msg", substitute.antiMessage);
    substitute.antiType = substitute.getIntent().getExtras() == null ? substitute.antiType : substitute.getIntent().getExtras().getString("anti_type", substitute.antiType);
    substitute.events = (ArrayList<EventModel>) substitute.getIntent().getSerializableExtra("heart_event");
    substitute.userInfo = (UserInfoModel) substitute.getIntent().getParcelableExtra("model");
    substitute.antiService = (RouteProcessService) Router.getInstance().build("/auth/anti").navigation();
    substitute.remindService = (RouteProcessService) Router.getInstance().build("/auth/anti_remind").navigation();
    substitute.userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
  }
}
