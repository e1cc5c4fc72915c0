/*
 * Fills a ForgotPwdSmsCodeActivity from its launch intent and the router. The mobile, country code
 * and captcha key come from intent extras, and three services are looked up by route path. The
 * target is cast directly, so inject only accepts that activity.
 */
package com.calvalio.pwd_forgot;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.cobbler.patch.PatchProxy;

public class ForgotPwdSmsCodeActivity$$Router$$Autowired implements ISyringe {
  public static ChangeQuickRedirect changeQuickRedirect;

  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // When the proxy result reports isSupported, the injection is skipped entirely and no field is
    // touched.
    if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 5391, new Class[]{Object.class}, Void.TYPE).isSupported) {
      return;
    }

    serializationService = Router.getInstance().navigation(SerializationService.class);
    ForgotPwdSmsCodeActivity substitute = (ForgotPwdSmsCodeActivity)target;
    // Without an extras bundle the field keeps its current value, and getString falls back to that
    // same value when a key is absent. For example, extras holding only "mobile" leave countryCode
    // and captchaKey unchanged.
    substitute.mobile = substitute.getIntent().getExtras() == null ? substitute.mobile : substitute.getIntent().getExtras().getString("mobile", substitute.mobile);
    substitute.countryCode = substitute.getIntent().getExtras() == null ? substitute.countryCode : substitute.getIntent().getExtras().getString("country_code", substitute.countryCode);
    substitute.captchaKey = substitute.getIntent().getExtras() == null ? substitute.captchaKey : substitute.getIntent().getExtras().getString("captcha_key", substitute.captchaKey);


    // Each service is resolved by its path string and cast, so a path bound to another type fails
    // with ClassCastException.
    substitute.commonService = (ICommonService) Router.getInstance().build("/gsc_common_interface_library/CommonInterface").navigation();

    substitute.userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();

    substitute.routeProcessService = (RouteProcessService) Router.getInstance().build("/auth/login").navigation();

  }
}
