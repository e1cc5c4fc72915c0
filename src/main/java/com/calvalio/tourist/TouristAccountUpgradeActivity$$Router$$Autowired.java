/*
 * Fills the upgrade screen's fields from the launching intent and the router: the user and order
 * parcelables under "model" and "order", the origin key under "key_from", and a
 * RouteProcessService looked up by path. The activity's setup reads these fields, so they only
 * hold intent values once inject has run.
 */
package com.calvalio.tourist;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.service.RouteProcessService;

public class TouristAccountUpgradeActivity$$Router$$Autowired implements ISyringe {
    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = Router.getInstance().navigation(SerializationService.class);
        TouristAccountUpgradeActivity substitute = (TouristAccountUpgradeActivity) target;
        substitute.userInfo = substitute.getIntent().getParcelableExtra("model");
        substitute.orderModel = substitute.getIntent().getParcelableExtra("order");
        // With no extras bundle, or no "key_from" entry, fromKey keeps its current value instead
        // of becoming null.
        substitute.fromKey = substitute.getIntent().getExtras() == null ? substitute.fromKey : substitute.getIntent().getExtras().getString("key_from", substitute.fromKey);
        substitute.routeService = (RouteProcessService) Router.getInstance().build("/auth/tourist_upgrade").navigation();
    }
}
