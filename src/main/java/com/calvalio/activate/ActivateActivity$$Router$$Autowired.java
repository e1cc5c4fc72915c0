/*
 * Fills an ActivateActivity's fields from its launching Intent and from the router. The user model
 * comes from the "model" Parcelable extra, and the two services are looked up by route path and
 * cast to their interfaces. inject has to run before the activity reads userInfo, commonService or
 * routeService, because they stay unset until then.
 */
package com.calvalio.activate;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.cobbler.patch.PatchProxy;

public class ActivateActivity$$Router$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;
    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 3185, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        serializationService = Router.getInstance().navigation(SerializationService.class);
        ActivateActivity substitute = (ActivateActivity) target;
        // getParcelableExtra returns null when the Intent has no "model" extra, so userInfo can
        // end up null here.
        substitute.userInfo = (UserInfoModel) substitute.getIntent().getParcelableExtra("model");
        substitute.commonService = (ICommonService) Router.getInstance().build("/gsc_common_interface_library/CommonInterface").navigation();
        substitute.routeService = (RouteProcessService) Router.getInstance().build("/auth/activate").navigation();
    }
}
