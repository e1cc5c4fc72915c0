/*
 * Sets RealNameSuccessActivity's resModel from the intent's "r_model" extra, the key
 * RealNameAuthActivity uses when it routes here after a successful verification.
 */
package com.calvalio.real_modify;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;

public class RealNameSuccessActivity$$Router$$Autowired implements ISyringe {

    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = Router.getInstance().navigation(SerializationService.class);
        RealNameSuccessActivity t = (RealNameSuccessActivity) target;
        t.resModel = t.getIntent().getParcelableExtra("r_model");
    }
}
