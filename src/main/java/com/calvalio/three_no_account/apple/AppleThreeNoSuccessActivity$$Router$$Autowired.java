/*
 * Fills an AppleThreeNoSuccessActivity from its Intent and the Router. mobile comes from the
 * "mobile" string extra and keeps its current value when there are no extras. userInfo takes the
 * "model" parcelable with no fallback. The three service fields are looked up by route path, and
 * that activity's button handler calls routeProcessService.
 */
package com.calvalio.three_no_account.apple;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;

public class AppleThreeNoSuccessActivity$$Router$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    AppleThreeNoSuccessActivity substitute = (AppleThreeNoSuccessActivity)target;
    substitute.mobile = substitute.getIntent().getExtras() == null ? substitute.mobile : substitute.getIntent().getExtras().getString("mobile", substitute.mobile);
    substitute.userInfo = substitute.getIntent().getParcelableExtra("model");
    substitute.commonService = (ICommonService) Router.getInstance().build("/gsc_common_interface_library/CommonInterface").navigation();
    substitute.userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
    substitute.routeProcessService = (RouteProcessService) Router.getInstance().build("/auth/triple_no").navigation();
  }
}
