/*
 * Lists the callbacks CashierPresenter makes on the cashier screen: one success and one failure
 * method per call. Failure methods get the model holding the error code, and the query and PayPal
 * callbacks get back the type or ids their request used.
 */
package com.calvalio.cashier_h5.mvp;

import com.calvalio.base.mvp.BaseView;
import com.calvalio.cashier_h5.model.AddOrderResModel;
import com.calvalio.cashier_h5.model.PaypalResModel;
import com.calvalio.cashier_h5.model.QueryOrderResModel;

/**
 * The cashier screen as its presenter tells it the order, query and PayPal outcomes.
 */
public interface CashierView extends BaseView {
    void onOrderCreated(AddOrderResModel orderModel);

    void onOrderFailed(AddOrderResModel orderModel, boolean adjust);

    void onPaypalResult(PaypalResModel paypalResModel, String paymentId, String rechargeOrderNo);

    void onPaypalError(PaypalResModel model, String paymentId);

    void onQueryResult(QueryOrderResModel queryOrderResModel, String queryType);

    void onQueryError(QueryOrderResModel orderModel, String queryType);
}
