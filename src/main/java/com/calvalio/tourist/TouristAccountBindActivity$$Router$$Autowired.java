/*
 * Fills a TouristAccountBindActivity's fields from its launching Intent, and resolves its user
 * info service through the router, when inject is called with that activity.
 */
package com.calvalio.tourist;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;

public class TouristAccountBindActivity$$Router$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The serialization service is looked up through the router and stored in this injector's
    // field. Nothing else in inject uses it.
    serializationService = Router.getInstance().navigation(SerializationService.class);
    TouristAccountBindActivity substitute = (TouristAccountBindActivity)target;
    // Parcelable extras are read straight from the Intent, so a missing "model" or "order" extra
    // sets the field to null instead of keeping its earlier value.
    substitute.userInfo = (com.calvalio.base.model.UserInfoModel)substitute.getIntent().getParcelableExtra("model");
    // String extras keep the field's current value when the Intent has no extras bundle or lacks
    // the key. For example, with no "mobile" key, mobile stays unchanged.
    substitute.mobile = substitute.getIntent().getExtras() == null ? substitute.mobile : substitute.getIntent().getExtras().getString("mobile", substitute.mobile);
    substitute.countryCode = substitute.getIntent().getExtras() == null ? substitute.countryCode : substitute.getIntent().getExtras().getString("country_code", substitute.countryCode);
    substitute.captchaKey = substitute.getIntent().getExtras() == null ? substitute.captchaKey : substitute.getIntent().getExtras().getString("captcha_key", substitute.captchaKey);
    substitute.order = (com.calvalio.base.model.OrderReqModel)substitute.getIntent().getParcelableExtra("order");
    substitute.fromKey = substitute.getIntent().getExtras() == null ? substitute.fromKey : substitute.getIntent().getExtras().getString("key_from", substitute.fromKey);
    // The user info service is resolved by route path and cast. The path must map to a
    // UserInfoService, or the cast throws ClassCastException.
    substitute.userInfoService = (com.calvalio.base.service.UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
  }
}
