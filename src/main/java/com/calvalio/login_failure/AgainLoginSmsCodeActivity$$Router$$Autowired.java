/*
 * Fills the fields of an AgainLoginSmsCodeActivity when inject is called: userInfo comes from the
 * intent's "model" parcelable extra, and the two services are looked up by route path through the
 * Router singleton. A patch hook checked first can skip all of it. The target must be an
 * AgainLoginSmsCodeActivity, or the cast throws.
 */
package com.calvalio.login_failure;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.cobbler.patch.PatchProxy;

public class AgainLoginSmsCodeActivity$$Router$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;
    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // When the patch proxy reports the call as supported, injection stops here and every field
        // stays unset.
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 4624, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        this.serializationService = Router.getInstance().navigation(SerializationService.class);
        AgainLoginSmsCodeActivity substitute = (AgainLoginSmsCodeActivity) target;
        substitute.userInfo = (UserInfoModel) substitute.getIntent().getParcelableExtra("model");
        substitute.routeService = (RouteProcessService) Router.getInstance().build("/auth/login").navigation();
        substitute.userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
    }
}
