/*
 * Fills an AppleThreeNoBindActivity from its launching Intent: inject casts the target, stores the
 * Parcelable extra "model" in userInfo, and fetches a SerializationService from the Router.
 */
package com.calvalio.three_no_account.apple;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;

public class AppleThreeNoBindActivity$$Router$$Autowired implements ISyringe {
    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
         serializationService = Router.getInstance().navigation(SerializationService.class);
         AppleThreeNoBindActivity t = (AppleThreeNoBindActivity)target;
         t.userInfo = t.getIntent().getParcelableExtra("model");
    }
}
