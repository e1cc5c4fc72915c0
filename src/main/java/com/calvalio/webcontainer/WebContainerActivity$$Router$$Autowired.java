/*
 * Copies intent extras into the container activity's public fields and resolves its route service
 * through the router. The activity calls it through Router.inject in onCreate. Each string field
 * takes the extra stored under its route key. It keeps the field's current value when the intent
 * has no extras or the key is absent, so the activity's field initializers act as defaults.
 */
package com.calvalio.webcontainer;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.cobbler.patch.PatchProxy;

public class WebContainerActivity$$Router$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fetched from the router again on each inject call.
     */
    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        if (!PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 5980, new Class[]{Object.class}, Void.TYPE).isSupported) {
            this.serializationService = (SerializationService) Router.getInstance().navigation(SerializationService.class);
            // target must be a WebContainerActivity; any other type throws ClassCastException.
            WebContainerActivity substitute = (WebContainerActivity) target;
            // Example: with no extras Bundle, url stays null. With a Bundle that lacks url,
            // getString returns the field's own value as the default.
            substitute.url = substitute.getIntent().getExtras() == null ? substitute.url : substitute.getIntent().getExtras().getString("url", substitute.url);
            substitute.route = substitute.getIntent().getExtras() == null ? substitute.route : substitute.getIntent().getExtras().getString("route", substitute.route);
            // Flags such as enable_close and toolbar arrive as strings like "true", because the
            // launcher sends every value with withString.
            substitute.enableClose = substitute.getIntent().getExtras() == null ? substitute.enableClose : substitute.getIntent().getExtras().getString("enable_close", substitute.enableClose);
            substitute.toolbar = substitute.getIntent().getExtras() == null ? substitute.toolbar : substitute.getIntent().getExtras().getString("toolbar", substitute.toolbar);
            // service is resolved by route path and not from extras, so it is set even when the
            // intent carries no extras.
            substitute.service = (RouteProcessService) Router.getInstance().build("/common/web").navigation();
            // Without these extras, webSize keeps its initializer "3" and container width and
            // height keep "300".
            substitute.webSize = substitute.getIntent().getExtras() == null ? substitute.webSize : substitute.getIntent().getExtras().getString("web_size", substitute.webSize);
            substitute.autoParams = substitute.getIntent().getExtras() == null ? substitute.autoParams : substitute.getIntent().getExtras().getString("auto_params", substitute.autoParams);
            substitute.containerWidth = substitute.getIntent().getExtras() == null ? substitute.containerWidth : substitute.getIntent().getExtras().getString("container_width", substitute.containerWidth);
            substitute.containerHeight = substitute.getIntent().getExtras() == null ? substitute.containerHeight : substitute.getIntent().getExtras().getString("container_height", substitute.containerHeight);

            substitute.matchingUrl = substitute.getIntent().getExtras() == null ? substitute.matchingUrl : substitute.getIntent().getExtras().getString("container_matching_url", substitute.matchingUrl);
            substitute.urlExtraObject = substitute.getIntent().getExtras() == null ? substitute.urlExtraObject : substitute.getIntent().getExtras().getString("container_url_extra_object", substitute.urlExtraObject);
        }
    }
}
