/*
 * Fills the cashier activity's order request and user info from its launch intent: inject first
 * looks up a SerializationService through Router, then casts the target and reads the parcelable
 * extras stored under "key_req" and "model".
 */
package com.calvalio.yyx_cashier;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.cobbler.patch.PatchProxy;

public class YyxCashierH5Activity$$Router$$Autowired implements ISyringe {
  public static ChangeQuickRedirect changeQuickRedirect;
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // When PatchProxy reports the call as supported, inject returns at once and none of the fields
    // below are set.
    if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 6217, new Class[]{Object.class}, Void.TYPE).isSupported) {
      return;
    }
    serializationService = Router.getInstance().navigation(SerializationService.class);
    YyxCashierH5Activity substitute = (YyxCashierH5Activity)target;
    substitute.orderReq = (OrderReqModel) substitute.getIntent().getParcelableExtra("key_req");
    substitute.userInfo = (UserInfoModel) substitute.getIntent().getParcelableExtra("model");
  }
}
