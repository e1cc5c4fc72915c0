/*
 * Fills the fields of a RealNameWebActivity from its launching intent and from router lookups, so
 * inject must run with that activity as target before those fields are read. The order and user
 * parcelables come from the "order" and "model" extras, and sourceKey comes from "key_from". The
 * three services are resolved from their router paths, and any of them can be null if nothing is
 * registered there.
 */
package com.calvalio.realname_web;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.cobbler.patch.PatchProxy;

public class RealNameWebActivity$$Router$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;
    public SerializationService serializationService;

    @Override public void inject(Object target) {
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 5707, new Class[]{Object.class},
                Void.TYPE).isSupported) {
            return;
        }
        this.serializationService = Router.getInstance().navigation(SerializationService.class);
        // The cast throws for any other target type, so this injector only serves
        // RealNameWebActivity.
        RealNameWebActivity substitute = (RealNameWebActivity) target;
        substitute.orderModel =
                (OrderReqModel) substitute.getIntent().getParcelableExtra("order");
        substitute.userInfo =
                (UserInfoModel) substitute.getIntent().getParcelableExtra("model");
        // With no extras bundle, getExtras returns null, so this branch keeps the field's existing
        // value instead of throwing. A missing key also keeps it, through the getString default.
        substitute.sourceKey = substitute.getIntent().getExtras() == null
                ? substitute.sourceKey
                : substitute.getIntent().getExtras().getString("key_from", substitute.sourceKey);
        substitute.userInfoService =
                (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        substitute.realNameRoute =
                (RouteProcessService) Router.getInstance().build("/auth/realname").navigation();
        substitute.touristRoute =
                (RouteProcessService) Router.getInstance().build("/auth/tourist_upgrade").navigation();
    }
}
