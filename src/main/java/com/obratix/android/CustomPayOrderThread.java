/*
 * Places an order for a single product on a background thread and reports the result to an
 * OrderCallbackListener keyed by productId. run first checks connectivity. When online it calls
 * createOrder with zero amounts, empty order strings and productId as the last argument. It stores
 * the raw and parsed response on the shared ObraTixImpl, then sends result 1 to onSuccess with
 * bs_trade_no, any other result to onFailed, and a missing or unparseable body to onError 2001.
 * When offline it shows the network dialog instead, and CustomPayOrderCallback routes that outcome
 * back to the same listener.
 */
package com.obratix.android;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.helper.RequestHelper;
import com.obratix.android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPayOrderThread extends Thread {
    public final ObraTixImpl bs;
    public final long sid;
    public final String username;
    public final String role;
    /**
     * Sent as createOrder's ext argument; payProduct fills it with the role grade it is given.
     */
    public final String ext;
    public final String productId;
    public final OrderCallbackListener orderListener;

    public CustomPayOrderThread(ObraTixImpl bs, long sid, String username, String role, String ext,
                                String productId, OrderCallbackListener orderListener) {
        this.bs = bs;
        this.sid = sid;
        this.username = username;
        this.role = role;
        this.ext = ext;
        this.productId = productId;
        this.orderListener = orderListener;
    }


    @Override
    public void run() {
        if (SdkInitializer.statusChecker.isConnectingToInternet(ObraTixImpl.getActivity(bs))) {
            RequestHelper requestHelper = new RequestHelper(ObraTixImpl.getActivity(bs));
            String responseText = requestHelper.createOrder(sid, username, role, ext, 0, 0,
                    "", "", "", "", "", "", productId);
            ObraTixImpl.setResponseText(bs, responseText);
            if (responseText != null && !responseText.equalsIgnoreCase("")) {
                try {
                    JSONObject responseJson = new JSONObject(responseText);
                    ObraTixImpl.setResponseJson(bs, responseJson);
                    int result = responseJson.getInt("result");
                    // If a non-1 reply lacks error_code or error_msg, getInt or getString throws
                    // JSONException, and the catch reports onError 2001 instead of onFailed.
                    if (1 == result) {
                        String bs_trade_no = responseJson.getString("bs_trade_no");
                        orderListener.onSuccess(productId, bs_trade_no);
                    } else {
                        orderListener.onFailed(productId, new ObraTixError(responseJson.getInt("error_code"),
                                responseJson.getString("error_msg")));
                    }
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    orderListener.onError(productId, new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                }
            } else {
                orderListener.onError(productId, new ObraTixError(2001, ErrorMessages.getMessage(2001)));
            }
        } else {
            bs.showNetworkErrorDialog(new CustomPayOrderCallback(this));
        }
    }
}
