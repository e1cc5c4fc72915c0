package com.calvalio.yyx_cashier.mvp;

import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.cashier_h5.mvp.CashierPresenter;
import com.calvalio.yyx_cashier.model.YyxAddOrderResModel;
import com.calvalio.yyx_cashier.model.YyxQueryOrderResModel;
import com.vallerex.cloudgame.message.CloudGameMessage;
import com.vallerex.cloudgame.message.CloudGamePayMessageListener;

/**
 * The cloud-game cashier's calls: the order and its query on the pay hosts, as the H5 cashier makes them,
 * and the payment itself, which the cloud host makes: the page's pay address goes to it through the
 * cloud-game messages, and the end of that payment comes back as the cloud host tells it.
 */
public class PayPresenter extends BasePresenter<PayView> {

    public void requestOrder(OrderReqModel orderReq, UserInfoModel user) {
        CashierPresenter.send(this, GSCBaseConfig.agreementMode().getPurchaseHosts(), "/api/client/add.pay.order",
                CashierPresenter.orderParams(orderReq, user), YyxAddOrderResModel.class, new CashierPresenter.Outcome<YyxAddOrderResModel>() {
                    @Override
                    public void done(YyxAddOrderResModel model, boolean ok) {
                        if (ok) {
                            getView().onOrderCreated(model);
                        } else {
                            getView().onOrderFailed(model, false);
                        }
                    }
                });
    }

    public void queryOrder(String orderNo, final String type, UserInfoModel user) {
        CashierPresenter.send(this, GSCBaseConfig.agreementMode().getPurchaseHosts(), "/api/client/query_pay_order",
                CashierPresenter.queryParams(orderNo, type, user), YyxQueryOrderResModel.class, new CashierPresenter.Outcome<YyxQueryOrderResModel>() {
                    @Override
                    public void done(YyxQueryOrderResModel model, boolean ok) {
                        if (ok) {
                            getView().onQuerySuccess(model, type);
                        } else {
                            getView().onQueryFailed(model, type);
                        }
                    }
                });
    }

    /**
     * Hands the pay address to the cloud host ("1" WeChat, "2" Alipay, CloudGameMessage's pay ways); its end
     * of the payment reaches the view with the pay way the host names, else the one asked for.
     */
    public void submitPayUrl(String url, final String payWay) {
        CloudGameMessage.getInstance().pay(url, payWay, new CloudGamePayMessageListener() {
            @Override
            public void messageInit(int code, String message, String rsaKey) {
            }

            @Override
            public void messagePayStart(int code, String message, String data) {
            }

            @Override
            public void messagePayFinish(int code, String message, String payType) {
                if (isViewAttached()) {
                    getView().onPayCommunicationFinish(code, message, payType == null ? payWay : payType);
                }
            }

            @Override
            public void report(int code, String message) {
            }
        });
    }
}
