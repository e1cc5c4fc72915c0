/*
 * Fills the annotated fields of the phone-binding screen from its launching intent: inject casts
 * the target to AppleBindActivity, looks up the serialization service through the router, and
 * copies the "model" parcelable extra into userInfo.
 */
package com.calvalio.apple;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.cobbler.patch.PatchProxy;

public class AppleBindActivity$$Router$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;

    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // When the patch proxy reports this call as handled, inject returns before any field of
        // the target is set.
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 3333, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }

        serializationService = Router.getInstance().navigation(SerializationService.class);
        AppleBindActivity substitute = (AppleBindActivity)target;
        
        // Mark request parameter alias
        substitute.userInfo = (UserInfoModel)substitute.getIntent().getParcelableExtra("model");
    }
}
