/*
 * Fills a RealNameAuthMinorActivity when inject is called: userInfo comes from the intent's
 * "model" extra and userInfoService from "/auth/user_info_service". The activity reads both of
 * them from initListeners onward.
 */
package com.calvalio.real_modify;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.service.UserInfoService;

public class RealNameAuthMinorActivity$$Router$$Autowired implements ISyringe {

    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = Router.getInstance().navigation(SerializationService.class);
        RealNameAuthMinorActivity t = (RealNameAuthMinorActivity) target;
        t.userInfo = t.getIntent().getParcelableExtra("model");
        t.userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
    }
}
