/*
 * Fills a ThreeNoSuccessActivity: inject reads the "model" Parcelable extra into userInfo and
 * resolves commonService and routeProcessService by Router path, casting each result.
 * finishAndNotify relies on routeProcessService being set here.
 */
package com.calvalio.three_no_account;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.service.RouteProcessService;

public class ThreeNoSuccessActivity$$Router$$Autowired implements ISyringe {
    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
         serializationService = Router.getInstance().navigation(SerializationService.class);
         ThreeNoSuccessActivity t = (ThreeNoSuccessActivity)target;
         t.userInfo = t.getIntent().getParcelableExtra("model");
        t.commonService = (ICommonService) Router.getInstance().build("/gsc_common_interface_library/CommonInterface").navigation();
        t.routeProcessService = (RouteProcessService) Router.getInstance().build("/auth/triple_no").navigation();
    }
}
