/*
 * Queries the outcome of a recharge order and keeps the locally saved pending-order list in step
 * with it. The order number, payment id, host and request id come from the shared result bundle. A
 * completed query stores code 1 and the numeric outcome under "result", then saves or removes the
 * order depending on that outcome. Code -500 and any transport failure also save the order.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.helper.LoadingHelper;
import com.obratix.android.model.PaypalOrderInfo;
import com.obratix.android.net.ActivateApi;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class PaypalOrderTask extends BaseSdkTask {

    public PaypalOrderTask(Context context,
                          TaskCallBackListener mListener, Bundle result) {
        super(context, mListener, result);
    }

    @Override
    public Bundle doInBackground(String... args) {
        String payment_id = result.getString("payment_id");
        String recharge_order_no = result.getString("recharge_order_no");
        String orderHost = result.getString("orderHost");
        String request_id = result.getString("request_id");

        // Built before the query so that every branch can save or remove the same order object,
        // with the host attached.
        PaypalOrderInfo info = new PaypalOrderInfo(recharge_order_no, payment_id);
        info.setHost(orderHost);

        int rs ;

        try {
            // 结果为 3，4 时保留订单信息，其它结果时移除
            rs = ActivateApi.queryOrderResult(context, orderHost,
                    recharge_order_no, payment_id, request_id, true);
            result.putInt("code", 1);
            result.putInt("result", rs);
            if(rs==3 || rs==4) {
                LoadingHelper.instance.savePendingOrder(info);
            } else {
                LoadingHelper.instance.removePendingOrder(info);
            }

        } catch (ObraTixExceptionCode e) {
            LogUtils.printExceptionStackTrace(e);

            int code = e.mCode;
            String msg = e.getErrorMessage();

            // Coded errors other than -500 neither save nor remove the order, so its saved state
            // stays as it was.
            if ( e.mCode == -500) {
                //保留订单信息
                LoadingHelper.instance.savePendingOrder(info);
            }
            setError(code, msg);
        } catch (HttpException e) {
            LogUtils.printExceptionStackTrace(e);
            // With no answer from the server the outcome is unknown, so the order is kept as
            // pending, as for -500.
            LoadingHelper.instance.savePendingOrder(info);
            setError(1, "");
        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
            LoadingHelper.instance.savePendingOrder(info);
            setError(1, "");
        }
        return result;
    }


}
