/*
 * Makes the cashier's three pay-host calls (create an order, query an order, verify a PayPal
 * payment) and routes each answer to a CashierView method. Every call goes through send, which
 * wraps a one-off BaseHttpPresenter over the given host list and parses the body into the answer's
 * model. Parse failures and network errors become a model that carries only an error code. An
 * answer reaches the view only while this presenter's view is attached, and a model counts as ok
 * exactly when its code is "0". The order and query parameters start from the paying account's uid
 * and access key.
 */
package com.calvalio.cashier_h5.mvp;

import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BaseHttpPresenter;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.cashier_h5.model.AddOrderResModel;
import com.calvalio.cashier_h5.model.PaypalResModel;
import com.calvalio.cashier_h5.model.QueryOrderResModel;
import com.http.lib.exception.HttpException;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

import unnamed.RequestListener;

/**
 * The cashier's calls on the pay hosts: create the order (/api/client/add.pay.order), query it
 * (/api/client/query_pay_order, type "1" Alipay, "2" WeChat), and verify a PayPal payment on the cashier's
 * pay host (/api/client/paypal_verify). Code "0" is the outcome, anything else (a network failure too) the
 * error.
 */
public class CashierPresenter extends BasePresenter<CashierView> {

    public void addOrder(OrderReqModel orderReq, UserInfoModel user) {
        send(this, GSCBaseConfig.agreementMode().getPurchaseHosts(), "/api/client/add.pay.order", orderParams(orderReq, user), AddOrderResModel.class, new Outcome<AddOrderResModel>() {
            @Override
            public void done(AddOrderResModel model, boolean ok) {
                if (ok) {
                    // Hands the created order to the view. Its order number, cashier URL and
                    // WeChat app id come from the parsed body.
                    getView().onOrderCreated(model);
                } else {
                    // A failed create always reports adjust as false. The model's code tells the
                    // cause, for example "-10001" for an unreadable body.
                    getView().onOrderFailed(model, false);
                }
            }
        });
    }

    /** The order's fields, as text, with the account that pays. */
    public static Map<String, Object> orderParams(OrderReqModel orderReq, UserInfoModel user) {
        // The account fields go in first, so an order field serialized under "uid" or "access_key"
        // would replace them.
        Map<String, Object> params = account(user);
        try {
            // Serializes the order to JSON and reads it back, so each field the serializer writes
            // becomes one entry. String.valueOf turns numbers and booleans into text, for example
            // 6 becomes "6".
            JSONObject order = new JSONObject(new JSON().toJson(orderReq));
            for (Iterator<String> keys = order.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, String.valueOf(order.get(key)));
            }
        } catch (Exception e) {
            // If serialization or parsing fails, the map keeps the account fields plus any order
            // fields added before the failure.
            e.printStackTrace();
        }
        return params;
    }

    public void queryOrder(String orderNo, final String queryType, UserInfoModel user) {
        // queryType is passed back to both view callbacks so the view knows which payment kind the
        // answer belongs to.
        send(this, GSCBaseConfig.agreementMode().getPurchaseHosts(), "/api/client/query_pay_order", queryParams(orderNo, queryType, user), QueryOrderResModel.class, new Outcome<QueryOrderResModel>() {
            @Override
            public void done(QueryOrderResModel model, boolean ok) {
                if (ok) {
                    getView().onQueryResult(model, queryType);
                } else {
                    getView().onQueryError(model, queryType);
                }
            }
        });
    }

    public void verifyOrder(String host, final String rechargeOrderNo, final String paymentId) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_no", rechargeOrderNo);
        params.put("payment_id", paymentId);
        // Unlike the other two calls, the hosts here come from the host the cashier passed in,
        // expanded by buildHostUrls, and no account fields are sent.
        send(this, GSCBaseConfig.agreementMode().buildHostUrls(host), "/api/client/paypal_verify", params, PaypalResModel.class, new Outcome<PaypalResModel>() {
            @Override
            public void done(PaypalResModel model, boolean ok) {
                if (ok) {
                    getView().onPaypalResult(model, paymentId, rechargeOrderNo);
                } else {
                    getView().onPaypalError(model, paymentId);
                }
            }
        });
    }

    /** The order to query and the kind of payment it went to ("1" Alipay, "2" WeChat). */
    public static Map<String, Object> queryParams(String orderNo, String queryType, UserInfoModel user) {
        Map<String, Object> params = account(user);
        params.put("order_no", orderNo);
        params.put("type", queryType);
        return params;
    }

    private static Map<String, Object> account(UserInfoModel user) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", user.uid);
        params.put("access_key", user.access_key);
        return params;
    }

    /** What a call's answer does; ok is code "0". */
    public abstract static class Outcome<M extends BaseResModel> {
        public abstract void done(M model, boolean ok);
    }

    /** Sends a call to the first of the hosts that answers; the outcome runs while the owner's view is attached. */
    public static <M extends BaseResModel> void send(final BasePresenter<?> owner, final List<String> hosts, String path, Map<String, Object> params,
                                               final Class<M> type, final Outcome<M> outcome) {
        new BaseHttpPresenter() {
            @Override
            public List<String> getHosts() {
                return hosts;
            }
        }.request(params, path, new RequestListener<String>() {
            @Override
            public void onSuccess(Request request, String result) {
                M model = null;
                try {
                    // A body that the parser can't turn into the model, or that parses to null,
                    // leaves model null. It then becomes a failure with code "-10001".
                    model = new JSON().fromJson(result, type);
                } catch (Exception e) {
                    // not the answer's form: a failed host
                }
                answer(model == null ? failure("-10001") : model);
            }

            @Override
            public void onError(Request request, HttpException e) {
                // A transport error keeps the HttpException's error code as text, so the view sees
                // that number in model.code.
                answer(failure(String.valueOf(e.getErrorCode())));
            }

            private M failure(String code) {
                // Builds an empty model of the answer's own type from "{}". Failures then reach
                // the view in the same type as answers, with only code set.
                M model = new JSON().fromJson("{}", type);
                model.code = code;
                return model;
            }

            private void answer(M model) {
                // This checks the owner presenter, not the wrapper, so an answer that arrives
                // after the screen detached is dropped without calling done.
                if (owner.isViewAttached()) {
                    outcome.done(model, "0".equals(model.code));
                }
            }
        });
    }
}
