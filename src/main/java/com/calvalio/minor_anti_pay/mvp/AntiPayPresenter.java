/*
 * Builds the pay-check parameters from an order, shows loading and sends them through
 * AntiPayModel, then reports to the AntiPayView through the callback. The view is checked on entry
 * and again before each view call, because the reply comes later and the view may have detached by
 * then. A parsed response with code "0" is a success. Any other code, a transport or format error,
 * or an exception while parsing becomes a failure AntiPayResModel with a user message and a code.
 */
package com.calvalio.minor_anti_pay.mvp;

import android.text.TextUtils;

import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.utils.LoginUtils;
import com.calvalio.minor_anti_pay.model.AntiPayResModel;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * 防沉迷模块Presenter
 */
public class AntiPayPresenter extends BasePresenter<AntiPayView> {

    public AntiPayModel payModel;

    public AntiPayPresenter() {
        payModel = new AntiPayModel();
    }

    /**
     * 请求防沉迷支付
     */
    public void requestAntiPay(OrderReqModel requestModel) {
        // With no view attached, the method returns before sending anything, so a loading
        // indicator is never left without a matching hide.
        if (isViewDetached()) {
            return;
        }
        getView().showLoading();

        Map<String, Object> params = new HashMap<String, Object>();
        // Money is sent as its string form, next to the product id and origin uid taken from the
        // same order.
        params.put("money", String.valueOf(requestModel.getMoney()));
        params.put("product_id", requestModel.getProduct_id());
        params.put("origin_uid", requestModel.getOrigin_uid());
        payModel.requestCanPay(params, new com.calvalio.base.mvp.RequestCallback<String>() {
            @Override
            public void onSuccess(String content) {

                parseResponse(content);
            }

            @Override
            public void onFailure(String msg, int errorCode) {
                // Transport errors and non-JSON bodies (code -10001 from the model) land here, so
                // a failure model is built by hand from the message and code.
                AntiPayResModel orderInfoModel = new AntiPayResModel();
                orderInfoModel.custom_message = msg;
                orderInfoModel.code = String.valueOf(errorCode);

                if (isViewAttached()) {
                    getView().onAntiPayFailure(orderInfoModel);
                }
            }

            @Override
            public void onComplete() {
                // The model calls onComplete before onSuccess or onFailure, so loading is hidden
                // before the result reaches the view.
                if (isViewAttached()) {
                    getView().hideLoading();
                }
            }

            public void parseResponse(String content) {
                try {
                    JSON gson = new JSON();
                    AntiPayResModel orderInfoModel = gson.fromJson(content, AntiPayResModel.class);

                    // TextUtils.equals returns false for a null code, so a response without a code
                    // takes the failure branch.
                    if (TextUtils.equals("0",
                            orderInfoModel.code)) {
                        if (isViewAttached()) {
                            getView().onAntiPaySuccess(orderInfoModel);
                        }
                    } else {
                        // The shown message is built from server_message, message and code, so the
                        // view receives text even when the server sends no message.
                        orderInfoModel.custom_message = com.calvalio.base.ErrorMessage.fromCodes(orderInfoModel.server_message, orderInfoModel.message,
                                orderInfoModel.code);
                        if (isViewAttached()) {
                            getView().onAntiPayFailure(orderInfoModel);
                        }
                    }
                } catch (Throwable e) {
                    // Any Throwable from parsing or from the view calls above ends here and is
                    // reported as a network error with code -11.
                    LoginUtils.logError("pay", e);
                    AntiPayResModel orderInfoModel = new AntiPayResModel();
                    orderInfoModel.custom_message = "网络异常，请重试";
                    orderInfoModel.code = String.valueOf(-11);
                    if (isViewAttached()) {
                        getView().onAntiPayFailure(orderInfoModel);
                    }
                }
            }
        });
    }


}
