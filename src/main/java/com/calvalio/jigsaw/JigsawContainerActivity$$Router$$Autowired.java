/*
 * Fills a JigsawContainerActivity's fields from its launch Intent and from the router before the
 * page runs.
 */
package com.calvalio.jigsaw;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.cobbler.patch.PatchProxy;

public class JigsawContainerActivity$$Router$$Autowired implements ISyringe {
  public static ChangeQuickRedirect changeQuickRedirect;
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 4580, new Class[]{Object.class},
            void.class).isSupported) {
      return;
    }
    serializationService = Router.getInstance().navigation(SerializationService.class);
    JigsawContainerActivity substitute = (JigsawContainerActivity) target;
    // The 'page_name' and 'rollback_path' extras overwrite the fields only when they are present.
    // If there is no extras bundle or the key is missing, the field keeps its current value, so a
    // default already set on the activity survives.
    substitute.pageName = substitute.getIntent().getExtras() == null ? substitute.pageName : substitute.getIntent().getExtras().getString("page_name", substitute.pageName);
    substitute.rollbackPath = substitute.getIntent().getExtras() == null ? substitute.rollbackPath : substitute.getIntent().getExtras().getString("rollback_path", substitute.rollbackPath);
    // The route service is looked up by its router path and cast. The activity calls it whenever
    // it closes a page, so this lookup has to run before any event arrives.
    substitute.routeProcessService = (com.calvalio.base.service.RouteProcessService) Router.getInstance().build("/common/jigsawService").navigation();
  }
}
