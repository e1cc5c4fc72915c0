/*
 * Fills a ThreeNoSelectActivity from its launching Intent: inject casts the target, reads the
 * Parcelable extra "model" into userInfo, and fetches a SerializationService from the Router.
 */
package com.calvalio.three_no_account;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;

public class ThreeNoSelectActivity$$Router$$Autowired implements ISyringe {
    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
         serializationService = Router.getInstance().navigation(SerializationService.class);
         ThreeNoSelectActivity t = (ThreeNoSelectActivity)target;
         t.userInfo = t.getIntent().getParcelableExtra("model");
    }
}
