/*
 * Fills a RealNameAuthActivity when inject is called: securityService comes from the router path
 * "/gsc_security_library/SecurityInterface", and userInfo is read from the launching intent.
 */
package com.calvalio.real_modify;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.service.ISecurityService;

public class RealNameAuthActivity$$Router$$Autowired implements ISyringe {

    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = Router.getInstance().navigation(SerializationService.class);
        RealNameAuthActivity t = (RealNameAuthActivity) target;
        t.securityService = (ISecurityService) Router.getInstance().build("/gsc_security_library/SecurityInterface").navigation();
        // Callers must put the user under the "model" key, as RealNameAuthInvalidActivity and
        // RealNameAuthMinorActivity do with withParcelable.
        t.userInfo = t.getIntent().getParcelableExtra("model");
    }
}
