/*
 * Fills a TouristAccountBindSuccessActivity's fields from the Intent extras the bind screen writes
 * on success, and resolves the two services that screen uses by route path.
 */
package com.calvalio.tourist;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;

public class TouristAccountBindSuccessActivity$$Router$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    TouristAccountBindSuccessActivity substitute = (TouristAccountBindSuccessActivity)target;
    // A missing parcelable extra sets its field to null. String extras fall back to the field's
    // current value when the bundle or the key is absent.
    substitute.userInfo = (com.calvalio.base.model.UserInfoModel)substitute.getIntent().getParcelableExtra("model");
    substitute.mobile = substitute.getIntent().getExtras() == null ? substitute.mobile : substitute.getIntent().getExtras().getString("mobile", substitute.mobile);
    substitute.fromKey = substitute.getIntent().getExtras() == null ? substitute.fromKey : substitute.getIntent().getExtras().getString("key_from", substitute.fromKey);
    substitute.order = (com.calvalio.base.model.OrderReqModel)substitute.getIntent().getParcelableExtra("order");
    substitute.userInfoService = (com.calvalio.base.service.UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
    // The route-process service is looked up under "/auth/tourist_upgrade" and cast. The success
    // screen calls notifyFinish on it in its default branch.
    substitute.routeProcessService = (com.calvalio.base.service.RouteProcessService) Router.getInstance().build("/auth/tourist_upgrade").navigation();
  }
}
