/*
 * Fills a MinorAntiPayActivity's order and user fields from its launching Intent's Parcelable
 * extras, under the keys "key_req" and "model". goToCashier later sends both models on under these
 * same keys.
 */
package com.calvalio.minor_anti_pay;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.cobbler.patch.PatchProxy;

public class MinorAntiPayActivity$$Router$$Autowired implements ISyringe {
  public static ChangeQuickRedirect changeQuickRedirect;

  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 4766, new Class[]{Object.class}, void.class).isSupported) {
       return;
    }
    // Fetches the serialization service through the router first. The two extras below are read
    // straight from the Intent and do not use it.
    serializationService = Router.getInstance().navigation(SerializationService.class);
    
    // target must be a MinorAntiPayActivity, or this cast throws ClassCastException.
    MinorAntiPayActivity substitute = (MinorAntiPayActivity) target;
    
    substitute.orderReqModel = (OrderReqModel) substitute.getIntent().getParcelableExtra("key_req");
    
    substitute.userInfoModel = (UserInfoModel) substitute.getIntent().getParcelableExtra("model");
    
  }
}
