/*
 * Fills AgainLoginActivity's injected fields when inject is called with the activity. Three
 * services are looked up by route path through the Router singleton, and the user model is read
 * from the launching intent.
 */
package com.calvalio.login_failure;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.cobbler.patch.PatchProxy;

public class AgainLoginActivity$$Router$$Autowired implements ISyringe {

    public static ChangeQuickRedirect changeQuickRedirect;
    public SerializationService serializationService;

    @Override 
    public void inject(Object o) {

        if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 4609, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        serializationService = Router.getInstance().navigation(SerializationService.class);
        // Any object other than an AgainLoginActivity throws ClassCastException here.
        AgainLoginActivity t = (AgainLoginActivity) o;
        t.securityService = (ISecurityService) Router.getInstance().build("/gsc_security_library/SecurityInterface").navigation();
        // Reads the Parcelable extra "model". If the intent lacks it, userInfo becomes null, which
        // fillAccountName in the activity turns into an empty account field.
        t.userInfo = (UserInfoModel) t.getIntent().getParcelableExtra("model");
        t.userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        t.routeProcessService = (RouteProcessService) Router.getInstance().build("/auth/login").navigation();
    }
}
