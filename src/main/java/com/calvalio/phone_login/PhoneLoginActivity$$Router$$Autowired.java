/*
 * Fills PhoneLoginActivity's @Autowired service fields. inject casts its target to
 * PhoneLoginActivity, so any other target type throws ClassCastException. It then asks the Router
 * singleton to navigate to each route path and casts the returned object to the field's service
 * type.
 */
package com.calvalio.phone_login;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;

public class PhoneLoginActivity$$Router$$Autowired implements ISyringe {

    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // Resolved by class rather than by path, and stored on this injector instead of on the
        // activity.
        serializationService = Router.getInstance().navigation(SerializationService.class);
        PhoneLoginActivity activity = (PhoneLoginActivity) target;
        activity.commonService = (ICommonService) Router.getInstance().build("/gsc_common_interface_library/CommonInterface").navigation();
        activity.routeProcessService = (RouteProcessService) Router.getInstance().build("/auth/login").navigation();
        activity.userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
    }
}
