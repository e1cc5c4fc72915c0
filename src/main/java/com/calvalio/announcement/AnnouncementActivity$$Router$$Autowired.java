/*
 * Fills an AnnouncementActivity's dependencies through the router. inject first resolves a
 * SerializationService into this helper's own field. It then builds the "/auth/announcement" route
 * and casts what navigation returns to RouteProcessService, storing it on the activity.
 */
package com.calvalio.announcement;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.cobbler.patch.PatchProxy;

/**
 * This file is generated, do not modify it!
 */
public class AnnouncementActivity$$Router$$Autowired implements ISyringe {
    
    public static ChangeQuickRedirect changeQuickRedirect;
    
    public SerializationService serializationService;
    
    @Override
    public void inject(Object target) {
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 3206, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }

        serializationService = Router.getInstance().navigation(SerializationService.class);
        // The cast throws ClassCastException if inject receives any other type of target.
        AnnouncementActivity substitute = (AnnouncementActivity) target;
        substitute.routeProcessService = (RouteProcessService) Router.getInstance().build("/auth/announcement").navigation();
        
    }
}
