/*
 * Fills the email and uid fields of a ModifyPwdEmailActivity from the extras of the intent that
 * started it, after fetching a SerializationService from the Router. A field keeps its current
 * value when the intent has no extras or has no entry under that key.
 */
package com.calvalio.pwd_modify;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.cobbler.patch.PatchProxy;

public class ModifyPwdEmailActivity$$Router$$Autowired implements ISyringe {

    public static ChangeQuickRedirect changeQuickRedirect;

    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // When PatchProxy reports the call as supported, the method returns here and injects
        // nothing.
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 5507, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        serializationService = Router.getInstance().navigation(SerializationService.class);
        ModifyPwdEmailActivity substitute = (ModifyPwdEmailActivity)target;
        substitute.email = substitute.getIntent().getExtras() == null ? substitute.email : substitute.getIntent().getExtras().getString("email", substitute.email);
        substitute.uid = substitute.getIntent().getExtras() == null ? substitute.uid : substitute.getIntent().getExtras().getString("uid", substitute.uid);

    }

}
