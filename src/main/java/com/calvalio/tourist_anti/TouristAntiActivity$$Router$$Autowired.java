/*
 * Fills TouristAntiActivity's public fields from the intent that launched it and looks up the two
 * route services the page calls on button clicks. String extras use the current field value as
 * their default, so a null extras bundle or a missing key keeps whatever the field already held.
 * The list extra and the user extra have no default and become null when absent.
 */
package com.calvalio.tourist_anti;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.ArrayList;

public class TouristAntiActivity$$Router$$Autowired implements ISyringe {
  public static ChangeQuickRedirect changeQuickRedirect;

  public SerializationService serializationService;


  @Override
  public void inject(Object target) {
    // When the patch proxy reports the call as supported, nothing is injected and every field
    // keeps its value.
    if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 5918, new Class[]{Object.class}, void.class).isSupported) {
      return;
    }
    serializationService = Router.getInstance().navigation(SerializationService.class);
    TouristAntiActivity substitute = (TouristAntiActivity)target;
    substitute.antiMessage = substitute.getIntent().getExtras() == null ? substitute.antiMessage : substitute.getIntent().getExtras().getString("anti_msg", substitute.antiMessage);
    substitute.antiType = substitute.getIntent().getExtras() == null ? substitute.antiType : substitute.getIntent().getExtras().getString("anti_type", substitute.antiType);
    // Unchecked cast. pickEvent later reads this list and treats null as no events.
    substitute.heartEvents = (ArrayList<com.calvalio.base.model.EventModel>) substitute.getIntent().getSerializableExtra("heart_event");
    substitute.userInfo = (UserInfoModel) substitute.getIntent().getParcelableExtra("model");
    substitute.sourceFrom = substitute.getIntent().getExtras() == null ? substitute.sourceFrom : substitute.getIntent().getExtras().getString("key_from", substitute.sourceFrom);
    // Both services are looked up by route path and cast. onCustomClicks calls them without null
    // checks.
    substitute.touristUpgradeService = (RouteProcessService) Router.getInstance().build("/auth/tourist_upgrade").navigation();
    substitute.antiRemindService = (RouteProcessService) Router.getInstance().build("/auth/anti_remind").navigation();
  }
}
