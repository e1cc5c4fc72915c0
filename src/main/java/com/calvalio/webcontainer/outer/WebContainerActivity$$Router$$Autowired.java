/*
 * Copies launch values from the starting intent's extras into the public fields of a
 * WebContainerActivity. Each field is read under a fixed string key with Bundle.getString(key,
 * default), and the field's current value is passed as the default. So a null extras bundle, a
 * missing key, or a key holding a non-String value all leave the field as it was.
 * WebContainerActivity.onCreate calls Router.getInstance().inject(this) before it reads any of
 * these fields.
 */
package com.calvalio.webcontainer.outer;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.cobbler.patch.PatchProxy;

public class WebContainerActivity$$Router$$Autowired implements ISyringe {
  public static ChangeQuickRedirect changeQuickRedirect;

  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // When PatchProxy reports the call as supported, inject returns at once and every field keeps
    // its prior value.
    if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 6086, new Class[]{Object.class}, void.class).isSupported) {
      return;
    }
    // The SerializationService is stored in this object's own field; nothing below reads it.
    serializationService = Router.getInstance().navigation(SerializationService.class);
    WebContainerActivity substitute = (WebContainerActivity)target;
    // Using the current field as the default keeps preset values. For example, webSize starts as
    // "3" and stays "3" unless a String extra "web_size" is present.
    substitute.url = substitute.getIntent().getExtras() == null ? substitute.url : substitute.getIntent().getExtras().getString("url", substitute.url);
    substitute.route = substitute.getIntent().getExtras() == null ? substitute.route : substitute.getIntent().getExtras().getString("route", substitute.route);
    substitute.enableClose = substitute.getIntent().getExtras() == null ? substitute.enableClose : substitute.getIntent().getExtras().getString("enable_close", substitute.enableClose);
    substitute.webSize = substitute.getIntent().getExtras() == null ? substitute.webSize : substitute.getIntent().getExtras().getString("web_size", substitute.webSize);
    substitute.autoParams = substitute.getIntent().getExtras() == null ? substitute.autoParams : substitute.getIntent().getExtras().getString("auto_params", substitute.autoParams);
    substitute.containerWidth = substitute.getIntent().getExtras() == null ? substitute.containerWidth : substitute.getIntent().getExtras().getString("container_width", substitute.containerWidth);
    substitute.containerHeight = substitute.getIntent().getExtras() == null ? substitute.containerHeight : substitute.getIntent().getExtras().getString("container_height", substitute.containerHeight);
    // The key "container_matching_url" fills matchingUrl, which the activity later parses as a
    // boolean rather than using as a URL.
    substitute.matchingUrl = substitute.getIntent().getExtras() == null ? substitute.matchingUrl : substitute.getIntent().getExtras().getString("container_matching_url", substitute.matchingUrl);
    substitute.urlExtraObject = substitute.getIntent().getExtras() == null ? substitute.urlExtraObject : substitute.getIntent().getExtras().getString("container_url_extra_object", substitute.urlExtraObject);
    // These three info strings are later handed unchanged to
    // JsBridgeRegistry.registerInfoHandlers.
    substitute.deviceInfo = substitute.getIntent().getExtras() == null ? substitute.deviceInfo : substitute.getIntent().getExtras().getString("web_business_device_info", substitute.deviceInfo);
    substitute.gameInfo = substitute.getIntent().getExtras() == null ? substitute.gameInfo : substitute.getIntent().getExtras().getString("web_business_game_info", substitute.gameInfo);
    substitute.userInfo = substitute.getIntent().getExtras() == null ? substitute.userInfo : substitute.getIntent().getExtras().getString("web_business_user_info", substitute.userInfo);
  }
}
