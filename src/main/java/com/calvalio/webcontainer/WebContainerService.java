package com.calvalio.webcontainer;

import com.base.router.facade.Postcard;
import com.base.router.launcher.Router;
import com.calvalio.base.service.BaseRouteProcessService;

/**
 * The web page as a route step (/common/web): opens the H5 container with the step's parameters (url,
 * web_size, enable_close, toolbar, route, ...). The page ends the step: "confirm" finishes it, "cancel"
 * interrupts it, and closing the container finishes it.
 */
public class WebContainerService extends BaseRouteProcessService {

    @Override
    public String name() {
        return "web";
    }

    @Override
    public void process() {
        Postcard postcard = Router.getInstance().build("/gsc_web/ContainerActivity");
        if (params != null) {
            postcard.getExtras().putAll(params);
        }
        postcard.navigation();
    }
}
