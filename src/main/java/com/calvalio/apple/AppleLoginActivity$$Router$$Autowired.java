/*
 * Fills AppleLoginActivity's fields: idToken comes from the "id_token" extra and keeps its
 * previous value when the intent has no extras or no such key, and the user-info and route-process
 * services are looked up by router path.
 */
package com.calvalio.apple;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.cobbler.patch.PatchProxy;

public class AppleLoginActivity$$Router$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;

    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // When the patch proxy reports this call as handled, the target keeps its current field
        // values.
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 3352, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }

        serializationService = Router.getInstance().navigation(SerializationService.class);
        AppleLoginActivity substitute = (AppleLoginActivity)target;
        
        // Mark request parameter alias
        substitute.idToken = substitute.getIntent().getExtras() == null ? substitute.idToken : substitute.getIntent().getExtras().getString("id_token", substitute.idToken);
        
        
        // Bind Autowired Fields
        substitute.userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        // These are the same router paths the bind-success injector uses, so both screens store
        // the user and signal completion through the services found at those paths.
        substitute.routeProcessService = (RouteProcessService) Router.getInstance().build("/auth/login").navigation();
    }
}
