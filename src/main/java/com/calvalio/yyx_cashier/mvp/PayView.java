package com.calvalio.yyx_cashier.mvp;

import com.calvalio.base.mvp.BaseView;
import com.calvalio.yyx_cashier.model.YyxAddOrderResModel;
import com.calvalio.yyx_cashier.model.YyxQueryOrderResModel;

/**
 * The cloud-game cashier as its presenter tells it the order, the query and the cloud host's end of a payment.
 */
public interface PayView extends BaseView {
    void onOrderCreated(YyxAddOrderResModel model);

    void onOrderFailed(YyxAddOrderResModel model, boolean isFinish);

    void onQuerySuccess(YyxQueryOrderResModel model, String payType);

    void onQueryFailed(YyxQueryOrderResModel model, String payType);

    void onRefreshComplete();

    void onPayCommunicationFinish(int resultStatus, String resultInfo, String payType);
}
