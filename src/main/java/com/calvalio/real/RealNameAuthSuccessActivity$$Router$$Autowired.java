/*
 * Fills a RealNameAuthSuccessActivity's fields from its launch Intent. The extras "model",
 * "r_model" and "order" become userInfo, realNameResult and orderReq, and the "key_from" string
 * becomes sourceKey. These are the same keys RealNameAuthenticationActivity attaches when it
 * routes here.
 */
package com.calvalio.real;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.real.model.RealNameResModel;

public class RealNameAuthSuccessActivity$$Router$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;
    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 5583, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        serializationService = (SerializationService) Router.getInstance().navigation(SerializationService.class);
        // target must be a RealNameAuthSuccessActivity, otherwise this cast throws
        // ClassCastException.
        RealNameAuthSuccessActivity realNameAuthSuccessActivity = (RealNameAuthSuccessActivity) target;
        realNameAuthSuccessActivity.userInfo = (UserInfoModel) realNameAuthSuccessActivity.getIntent().getParcelableExtra("model");
        realNameAuthSuccessActivity.realNameResult = (RealNameResModel) realNameAuthSuccessActivity.getIntent().getParcelableExtra("r_model");
        // sourceKey keeps its current value when the Intent has no extras at all or has no
        // "key_from" entry; for example, an Intent without extras leaves a null sourceKey null.
        realNameAuthSuccessActivity.sourceKey = realNameAuthSuccessActivity.getIntent().getExtras() == null ? realNameAuthSuccessActivity.sourceKey : realNameAuthSuccessActivity.getIntent().getExtras().getString("key_from", realNameAuthSuccessActivity.sourceKey);
        realNameAuthSuccessActivity.orderReq = (OrderReqModel) realNameAuthSuccessActivity.getIntent().getParcelableExtra("order");
    }
}
