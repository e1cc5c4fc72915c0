/*
 * Fills the dependency fields of a LoginRecordActivity. The activity's ICommonService,
 * RouteProcessService and UserInfoService are looked up by route path, and userInfo is read from
 * the launching intent's "model" extra. The target passed in must be a LoginRecordActivity, or the
 * cast throws ClassCastException.
 */
package com.calvalio.login_record;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.cobbler.patch.PatchProxy;

public class LoginRecordActivity$$Router$$Autowired implements ISyringe {

    public static ChangeQuickRedirect changeQuickRedirect;
    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // When the patch proxy reports the call as supported, the whole injection is skipped and
        // every field stays unset.
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 4695, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        this.serializationService = (SerializationService) Router.getInstance().navigation(SerializationService.class);
        LoginRecordActivity substitute = (LoginRecordActivity) target;
        substitute.commonService = (ICommonService) Router.getInstance().build("/gsc_common_interface_library/CommonInterface").navigation();
        // This is null when the intent has no "model" extra, and loadLoginRecords replaces it
        // whenever stored records exist.
        substitute.userInfo = (UserInfoModel) substitute.getIntent().getParcelableExtra("model");
        substitute.routeProcessService = (RouteProcessService) Router.getInstance().build("/auth/login").navigation();
        substitute.userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
    }
}
