/*
 * Fills AutoLoginActivity's public fields when the Router injects an instance. Three services are
 * looked up by route path, and userInfo is read from the launching Intent's "model" parcelable
 * extra. initData dereferences commonService, routeProcessService and userInfoService, so they
 * must be filled before it runs.
 */
package com.calvalio.auto_login;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.cobbler.patch.PatchProxy;

public class AutoLoginActivity$$Router$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fetched on each inject call, but nothing here reads it.
     */
    public SerializationService serializationService;
    @Override
    public void inject(Object instance ) {
        if (PatchProxy.proxy(new Object[]{instance}, this, changeQuickRedirect, false, 3463, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }

        serializationService = Router.getInstance().navigation(SerializationService.class);
        // Throws ClassCastException when the instance passed in is not an AutoLoginActivity.
        AutoLoginActivity substitute = (AutoLoginActivity) instance;
        substitute.commonService = (ICommonService) Router.getInstance().build("/gsc_common_interface_library/CommonInterface").navigation();
        // Null when the Intent has no "model" extra. In that case loadUserInfo later falls back to
        // UserInfoService.
        substitute.userInfo = (UserInfoModel) substitute.getIntent().getParcelableExtra("model");
        substitute.routeProcessService = (RouteProcessService)Router.getInstance().build("/auth/login").navigation();
        substitute.userInfoService = (UserInfoService)Router.getInstance().build("/auth/user_info_service").navigation();

    }
}
