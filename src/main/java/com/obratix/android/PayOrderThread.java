/*
 * Creates a priced order on a background thread and reports it to the OrderCallbackListener under
 * the caller's out_trade_no. run first checks connectivity through SdkInitializer.statusChecker.
 * When online it sends every stored field to createOrder and treats result 1 as success, passing
 * back the server's bs_trade_no. When offline it raises the network dialog, and PayOrderCallback
 * routes that outcome back to the same listener.
 */
package com.obratix.android;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.helper.RequestHelper;
import com.obratix.android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderThread extends Thread {
    public final ObraTixImpl bs;
    public final long sid;
    public final String username;
    public final String role;
    public final String ext;
    public final int total_fee;
    public final int gameMoney;
    public final String out_trade_no;
    public final String subject;
    public final String notify_url;
    public final String attach;
    public final String body;
    public final String subZone;
    /**
     * Gets onSuccess, onFailed or onError on this worker thread, except after the offline dialog,
     * where PayOrderCallback calls it from the dialog's listeners.
     */
    public final OrderCallbackListener orderListener;

    public PayOrderThread(ObraTixImpl bs, long sid, String username, String role, String ext, int total_fee, int gameMoney,
                          String out_trade_no, String subject, String notify_url, String attach, String body, String subZone, OrderCallbackListener orderListener) {
        this.bs = bs;
        this.sid = sid;
        this.username = username;
        this.role = role;
        this.ext = ext;
        this.total_fee = total_fee;
        this.gameMoney = gameMoney;
        this.out_trade_no = out_trade_no;
        this.subject = subject;
        this.notify_url = notify_url;
        this.attach = attach;
        this.body = body;
        this.subZone = subZone;
        this.orderListener = orderListener;
    }


    @Override
    public void run() {
        if (SdkInitializer.statusChecker.isConnectingToInternet(ObraTixImpl.getActivity(bs))) {
            RequestHelper requestHelper = new RequestHelper(ObraTixImpl.getActivity(bs));
            // The response is stored on the shared bs fields but read back from local copies. The
            // final argument, which CustomPayOrderThread fills with productId, stays empty for this
            // kind of order.
            String responseText = requestHelper.createOrder(sid, username, role, ext, total_fee, gameMoney,
                    out_trade_no, subject, notify_url, attach, body, subZone, "");
            ObraTixImpl.setResponseText(bs, responseText);
            // A null or empty body skips parsing and is reported as error 2001, the same code used
            // when the JSON cannot be parsed.
            if (responseText != null && !responseText.equalsIgnoreCase("")) {
                try {
                    JSONObject responseJson = new JSONObject(responseText);
                    ObraTixImpl.setResponseJson(bs, responseJson);
                    // getInt throws when result is absent or not numeric; the catch below then
                    // reports onError 2001 rather than onFailed.
                    int result = responseJson.getInt("result");
                    if (1 == result) {
                        String bs_trade_no = responseJson.getString("bs_trade_no");
                        orderListener.onSuccess(out_trade_no, bs_trade_no);
                    } else {
                        // error_code and error_msg are both required here; if either is missing,
                        // the JSONException path reports 2001 instead.
                        orderListener.onFailed(out_trade_no, new ObraTixError(responseJson.getInt("error_code"),
                                responseJson.getString("error_msg")));
                    }
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    orderListener.onError(out_trade_no, new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                }
            } else {
                orderListener.onError(out_trade_no, new ObraTixError(2001, ErrorMessages.getMessage(2001)));
            }
        } else {
            bs.showNetworkErrorDialog(new PayOrderCallback(this));
        }
    }
}
