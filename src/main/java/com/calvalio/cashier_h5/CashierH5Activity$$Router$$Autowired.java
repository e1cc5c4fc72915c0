/*
 * Fills the cashier screen's injected fields. inject takes the activity and looks up a
 * SerializationService through the router. It then copies the parcelable intent extras "key_req"
 * and "model" into orderReq and userInfo.
 */
package com.calvalio.cashier_h5;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;

public class CashierH5Activity$$Router$$Autowired implements ISyringe {
    public SerializationService serializationService;
    
    @Override
    public void inject(Object object) {
        serializationService = Router.getInstance().navigation(SerializationService.class);
        CashierH5Activity activity = (CashierH5Activity) object;
        activity.orderReq = (OrderReqModel)activity.getIntent().getParcelableExtra("key_req");
        activity.userInfo = (UserInfoModel)activity.getIntent().getParcelableExtra("model");
    }
    
    
}
