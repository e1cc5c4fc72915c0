/*
 * Sets RealNameAuthInvalidActivity's userInfoService from the router path
 * "/auth/user_info_service" when inject is called; nothing is read from the intent for this
 * screen.
 */
package com.calvalio.real_modify;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.service.UserInfoService;

public class RealNameAuthInvalidActivity$$Router$$Autowired implements ISyringe {

    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = Router.getInstance().navigation(SerializationService.class);
        RealNameAuthInvalidActivity t = (RealNameAuthInvalidActivity) target;
        t.userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
    }
}
