/*
 * Copies the "url" extra into CommonWebActivity.url, which loadWebPage later loads. A null extras
 * bundle or a missing key leaves the field unchanged.
 */
package com.calvalio.web;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.cobbler.patch.PatchProxy;

public class CommonWebActivity$$Router$$Autowired implements ISyringe {
  public static ChangeQuickRedirect changeQuickRedirect;

  public SerializationService serializationService;


  @Override
  public void inject(Object target) {
    // A supported patch-proxy result skips the injection, so url keeps its earlier value.
    if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 5932, new Class[]{Object.class}, void.class).isSupported) {
      return;
    }
    serializationService = Router.getInstance().navigation(SerializationService.class);
    CommonWebActivity substitute = (CommonWebActivity)target;
    substitute.url = substitute.getIntent().getExtras() == null ? substitute.url : substitute.getIntent().getExtras().getString("url", substitute.url);
  }
}
