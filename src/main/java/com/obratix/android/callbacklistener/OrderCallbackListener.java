package com.obratix.android.callbacklistener;

/**
 * Result of an order, keyed by the game's out_trade_no (or the product id).
 */
public interface OrderCallbackListener {
    void onSuccess(String outTradeNo, String bsTradeNo);

    void onFailed(String outTradeNo, ObraTixError error);

    void onError(String outTradeNo, ObraTixError error);
}
