/*
 * Fills AppleBindSuccessActivity's fields before use. mobile comes from the "mobile" string extra
 * and keeps its current value when the intent has no extras or no such key. userInfo is read from
 * the "model" parcelable. The common, user-info and route-process services are looked up by router
 * path.
 */
package com.calvalio.apple;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.cobbler.patch.PatchProxy;

public class AppleBindSuccessActivity$$Router$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;

    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // If the patch proxy reports this call as handled, none of the target's fields are filled.
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 3341, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }

        serializationService = Router.getInstance().navigation(SerializationService.class);
        AppleBindSuccessActivity substitute = (AppleBindSuccessActivity)target;
        
        // Mark request parameter alias
        substitute.mobile = substitute.getIntent().getExtras() == null ? substitute.mobile : substitute.getIntent().getExtras().getString("mobile", substitute.mobile);
        
        
        // Mark request parameter alias
        substitute.userInfo = (UserInfoModel)substitute.getIntent().getParcelableExtra("model");
        
        
        // Bind Autowired Fields
        substitute.commonService = (ICommonService) Router.getInstance().build("/gsc_common_interface_library/CommonInterface").navigation();
        // The user-info service is fetched by the path "/auth/user_info_service".
        substitute.userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        // The route-process service comes from the "/auth/login" path; the success screen calls
        // notifyFinish on it once auto-login ends.
        substitute.routeProcessService = (RouteProcessService) Router.getInstance().build("/auth/login").navigation();
    }
}
