/*
 * Fills ThreeNoPhoneActivity's fields from the intent that started it. inject expects the target
 * to be a ThreeNoPhoneActivity and fetches the SerializationService from the Router. It then sets
 * userInfo from the Parcelable extra under the key "model"; a missing extra leaves userInfo null.
 */
package com.calvalio.three_no_account;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.cobbler.patch.PatchProxy;

public class ThreeNoPhoneActivity$$Router$$Autowired implements ISyringe {
  public static ChangeQuickRedirect changeQuickRedirect;
  
  public SerializationService serializationService;
  
  @Override
  public void inject(Object target) {
    if (PatchProxy.proxy(new Object[] { target }, this, changeQuickRedirect, false, 5749, new Class[] { Object.class }, void.class).isSupported)
      return; 
    this.serializationService = Router.getInstance().navigation(SerializationService.class);
    ThreeNoPhoneActivity threeNoPhoneActivity = (ThreeNoPhoneActivity)target;
    threeNoPhoneActivity.userInfo = (UserInfoModel)threeNoPhoneActivity.getIntent().getParcelableExtra("model");
  }
}
