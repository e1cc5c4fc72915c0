/*
 * Fills the injected fields of a CompatibleFormerJSBridge: inject first resolves a
 * SerializationService into this helper's own field, then builds the "/common/web" route and
 * stores its navigation result as the bridge's routeProcessService.
 */
package com.calvalio.webcontainer.bridgehandler;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.cobbler.patch.PatchProxy;

public class CompatibleFormerJSBridge$$Router$$Autowired implements ISyringe {
    public SerializationService serializationService;
    @Override
    public void inject(Object target) {
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 5994, new Class[]{Object.class},
                void.class).isSupported) {
            return;
        }

        serializationService = Router.getInstance().navigation(SerializationService.class);
        CompatibleFormerJSBridge substitute = (CompatibleFormerJSBridge)target;

        // The untyped navigation result is cast, so the route must resolve to a
        // RouteProcessService.
        substitute.routeProcessService =(RouteProcessService) Router.getInstance().build("/common/web").navigation();

    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
