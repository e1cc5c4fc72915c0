/*
 * Fills a RealNameAuthenticationActivity before use. securityService is resolved from the router
 * by its path, and the launch Intent supplies order ("order"), userInfo ("model") and sourceKey
 * ("key_from"). The activity later forwards these same keys to the success page.
 */
package com.calvalio.real;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.cobbler.patch.PatchProxy;

public class RealNameAuthenticationActivity$$Router$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;
    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 5594, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        serializationService = (SerializationService) Router.getInstance().navigation(SerializationService.class);
        RealNameAuthenticationActivity realNameAuthenticationActivity = (RealNameAuthenticationActivity) target;
        // Resolved by route path and cast to ISecurityService; the object the router returns for
        // that path must implement this interface, or the cast throws.
        realNameAuthenticationActivity.securityService = (ISecurityService) Router.getInstance().build("/gsc_security_library/SecurityInterface").navigation();
        realNameAuthenticationActivity.order = (OrderReqModel) realNameAuthenticationActivity.getIntent().getParcelableExtra("order");
        realNameAuthenticationActivity.userInfo = (UserInfoModel) realNameAuthenticationActivity.getIntent().getParcelableExtra("model");
        // With no extras, or no "key_from" entry, sourceKey keeps its prior value.
        realNameAuthenticationActivity.sourceKey = realNameAuthenticationActivity.getIntent().getExtras() == null ? realNameAuthenticationActivity.sourceKey : realNameAuthenticationActivity.getIntent().getExtras().getString("key_from", realNameAuthenticationActivity.sourceKey);
    }
}
