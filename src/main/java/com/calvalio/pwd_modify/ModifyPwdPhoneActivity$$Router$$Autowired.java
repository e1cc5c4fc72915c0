/*
 * Fills the phone and uid fields of a ModifyPwdPhoneActivity from the extras of its launching
 * intent, after fetching a SerializationService from the Router. A field keeps its prior value
 * when the extras are absent or have no entry under that key.
 */
package com.calvalio.pwd_modify;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.cobbler.patch.PatchProxy;

public class ModifyPwdPhoneActivity$$Router$$Autowired implements ISyringe {

    public static ChangeQuickRedirect changeQuickRedirect;

    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // A supported PatchProxy result ends the call before anything is injected.
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 5524, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        serializationService = Router.getInstance().navigation(SerializationService.class);
        ModifyPwdPhoneActivity substitute = (ModifyPwdPhoneActivity)target;
        // The phone number is read under "mobile", not under the field's own name, so a caller
        // that puts it under any other key leaves phone unchanged.
        substitute.phone = substitute.getIntent().getExtras() == null ? substitute.phone : substitute.getIntent().getExtras().getString("mobile", substitute.phone);
        substitute.uid = substitute.getIntent().getExtras() == null ? substitute.uid : substitute.getIntent().getExtras().getString("uid", substitute.uid);

    }

}
